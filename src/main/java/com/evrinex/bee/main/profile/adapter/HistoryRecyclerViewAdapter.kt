/*
 * Binds a list of payment-history items to rows that show each item's date and its whole amount.
 * ViewHolder looks up a row's two text views once, and onBindViewHolder fills them for each
 * position.
 */
package com.evrinex.bee.main.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.R
import com.evrinex.bee.net.response.history.PaymentHistoryItem

class HistoryRecyclerViewAdapter (var historyList : ArrayList<PaymentHistoryItem>) :
    RecyclerView.Adapter<HistoryRecyclerViewAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.section_custom_row_layout, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.titleDate?.text = historyList[position].datetime.toString()
        // Keeps the amount's text before its first dot, e.g. 250.75 is shown as 250, so the
        // fraction is cut off, not rounded.
        holder.titleAmount?.text = historyList[position].amount.toString().substring(0, historyList[position].amount.toString().indexOf("."))
    }

    override fun getItemCount(): Int {
        return historyList.size
    }

    inner class ViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
        var titleDate: TextView? = null
        var titleAmount: TextView? = null

        init {
            // Both views are found once per holder, so each later bind reuses them instead of
            // searching the row again.
            titleDate = itemView.findViewById<View>(R.id.tv_item_custom_row_layout_date) as TextView
            titleAmount = itemView.findViewById<View>(R.id.tv_item_custom_row_layout_money_left) as TextView
        }
    }

}
