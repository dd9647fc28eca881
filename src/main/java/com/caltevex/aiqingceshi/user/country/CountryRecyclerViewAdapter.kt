/*
 * Shows a list of countries, one row per item with its name and its code prefixed by a plus sign,
 * so code 86 renders as +86. The list is held by reference, so its owner can change it in place
 * and then call notifyDataSetChanged. Row taps are reported through the listener given to
 * setOnItemClickListener.
 */
package com.caltevex.aiqingceshi.user.country

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.caltevex.aiqingceshi.R
import com.caltevex.aiqingceshi.common.listener.OnItemClickListener
import com.caltevex.aiqingceshi.user.country.model.Country

class CountryRecyclerViewAdapter(
    private val context: Context, private val items: List<Country>
) : RecyclerView.Adapter<CountryRecyclerViewAdapter.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and taps before then are ignored.
     */
    private var onItemClickListener: OnItemClickListener<Country>? = null

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_country, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
        val item = items[position]
        viewHolder?.let {
            it.tvName.text = item.name
            it.tvCode.text = "+${item.code}"
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvName: TextView = itemView.findViewById(R.id.tvName)
        val tvCode: TextView = itemView.findViewById(R.id.tvCode)

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while a row is being removed or rebound. Skipping
                // that case avoids indexing items with -1.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener?.onItemClicked(it, adapterPosition, items[adapterPosition])
                }
            }
        }
    }

    public fun setOnItemClickListener(onItemClickListener: OnItemClickListener<Country>) {
        this.onItemClickListener = onItemClickListener
    }
}
