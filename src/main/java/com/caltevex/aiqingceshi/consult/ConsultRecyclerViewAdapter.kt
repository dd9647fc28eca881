/*
 * Shows a list of DoctorBean records in a RecyclerView, with one extra footer row at the end.
 * getItemCount adds one slot, getItemViewType marks that last slot as FOOTER_VIEW, and
 * onCreateViewHolder inflates either the doctor row or the footer layout for it. onBindViewHolder
 * fills doctor rows from the bean and sets the footer to loading or no-more according to hasMore.
 * Clicks on a row or on its consult button go to the listener given to setOnItemClickListener.
 */
package com.caltevex.aiqingceshi.consult

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.listener.OnItemClickListener
import com.caltevex.aiqingceshi.common.util.GlideApp

import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class ConsultRecyclerViewAdapter(private val context: Context, private val items: List<DoctorBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setOnItemClickListener is called; until then both click handlers do
     * nothing.
     */
    private var callback: OnItemClickListener<in DoctorBean>? = null
    /**
     * Read only while the footer is being bound, so a change appears only once the footer row is
     * bound again.
     */
    var hasMore = true

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NormalViewHolder) {
            val item = items[position]
            holder.tvName.text = item.name
            // Glide shows the default header image until the head URL loads, then crops the result
            // to a circle.
            GlideApp.with(context).load(item.head).placeholder(R.mipmap.pic_default_header).circleCrop().into(holder.ivHead)
            holder.tvCityAndYear.text = item.address + " | " + item.workYears
            holder.tvDesc.text = item.profesBack
            holder.tvConsultCount.text = item.zixunCount
            holder.tvRate.text = item.feedbackRate + "%好评率"
        } else if (holder is FooterViewHolder) {
            // True shows the spinner with the loading text. False hides the spinner with
            // INVISIBLE, which keeps its space in the layout, and shows the no-more text.
            if (hasMore) {
                holder.progressBar.visibility = View.VISIBLE
                holder.tvHint.text = context.getString(R.string.loading)
            } else {
                holder.progressBar.visibility = View.INVISIBLE
                holder.tvHint.text = context.getString(R.string.no_more)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than NORMAL_VIEW gets the footer layout; getItemViewType only ever
        // returns these two codes.
        return if (viewType == NORMAL_VIEW) {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_consult, parent, false)
            NormalViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_footer, parent, false)
            FooterViewHolder(itemView)
        }
    }

    // The position right after the last item is the load-more footer
    override fun getItemViewType(position: Int): Int {
        return if (position == items.size) FOOTER_VIEW else NORMAL_VIEW
    }

    override fun getItemCount(): Int {
        // One extra slot for the footer. With 3 items this returns 4: positions 0 to 2 are doctors
        // and 3 is the footer. An empty list still shows the footer on its own.
        return items.size + 1
    }

    fun setOnItemClickListener(callback: OnItemClickListener<in DoctorBean>) {
        this.callback = callback
    }

    inner class NormalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        val tvCityAndYear = itemView.findViewById<TextView>(R.id.tvCityAndYear)
        val tvDesc = itemView.findViewById<TextView>(R.id.tvDesc)
        val tvConsultCount = itemView.findViewById<TextView>(R.id.tvConsultCount)
        val tvRate = itemView.findViewById<TextView>(R.id.tvRate)
        val ivHead = itemView.findViewById<ImageView>(R.id.ivHead)
        private val btnConsult = itemView.findViewById<Button>(R.id.btnConsult)

        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // adapterPosition is NO_POSITION while the holder is detached or the data
                    // changed before layout, so the check keeps items from being indexed with -1.
                    if (adapterPosition != RecyclerView.NO_POSITION && null != callback) {
                        callback!!.onItemClicked(v, adapterPosition, items[adapterPosition])
                    }
                }
            })
            // The consult button reports through the same callback, position and item as a row
            // click, so only the passed view tells the two apart.
            btnConsult.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (adapterPosition != RecyclerView.NO_POSITION && null != callback) {
                        callback!!.onItemClicked(v, adapterPosition, items[adapterPosition])
                    }
                }
            })
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar = itemView.findViewById<MaterialProgressBar>(R.id.progressBar)
        val tvHint = itemView.findViewById<TextView>(R.id.tvHint)
    }

    companion object {
        /**
         * Fixed view type codes, returned by getItemViewType and compared in onCreateViewHolder.
         */
        val FOOTER_VIEW = 1
        val NORMAL_VIEW = 2
    }
}
