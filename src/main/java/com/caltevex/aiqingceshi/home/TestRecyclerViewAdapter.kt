/*
 * Binds TestBean items to horizontal cards. onCreateViewHolder inflates item_test, and each
 * ViewHolder sizes its card and wires the test button. onBindViewHolder fills in the name, cover,
 * description and counts for the position. The list is read live from the caller, so it reflects
 * changes after notifyDataSetChanged, and clicks are passed to the registered OnItemClickListener.
 */
package com.caltevex.aiqingceshi.home

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.listener.OnItemClickListener
import com.caltevex.aiqingceshi.common.util.GlideApp
import com.caltevex.aiqingceshi.common.util.SizeUtil

class TestRecyclerViewAdapter(val context: Context, private val testList: List<TestBean>): RecyclerView.Adapter<TestRecyclerViewAdapter.ViewHolder>() {

    var callback: OnItemClickListener<TestBean>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<TestBean>) {
        callback = listener
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        val test = testList[position]
        if (holder != null) {
            holder.tvName.text = test.name
            // When there is no cover, any pending Glide load on this recycled view is cleared
            // before the placeholder is set. This stops an earlier item's image from arriving
            // later.
            if (!TextUtils.isEmpty(test.cover)) {
                GlideApp.with(context).load(test.cover)
                        .placeholder(R.mipmap.pic_placeholder_land)
                        .centerCrop()
                        .into(holder.ivCover)
            } else {
                GlideApp.with(context).clear(holder.ivCover)
                holder.ivCover.setImageResource(R.mipmap.pic_placeholder_land)
            }
            holder.tvDesc.text = test.desc
            // Joins the question count and the number of people who took the test into one line.
            holder.tvCounts.text = "${test.testNum}个问题  /  ${test.testTimes}人测过"
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_test, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return testList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName = itemView.findViewById<TextView>(R.id.tvName)
        var ivCover = itemView.findViewById<ImageView>(R.id.ivCover)
        var tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
        var tvCounts = itemView.findViewById<TextView>(R.id.tvCounts)

        init {
            //  处理 每个 item 的宽

            val screenWidth = SizeUtil.getScreenWidth(context) - SizeUtil.dp2px(context, 68f)
            val params = itemView.layoutParams
            params?.width = screenWidth

            itemView.findViewById<Button>(R.id.btnTest).setOnClickListener {
                // adapterPosition is NO_POSITION while the item is being removed or laid out
                // again, so the click is dropped then.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    callback?.onItemClicked(it, adapterPosition, testList[adapterPosition])
                }
            }
        }
    }
}
