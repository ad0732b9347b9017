/*
 * Binds an array of labels, with optional icons matched by index, to RecyclerView rows and reports
 * taps to a listener; setSelectedItem marks one row with the accent color. The type string decides
 * which listener method a tap calls, so one adapter serves both language choices and ordinary
 * choices.
 */
package com.evrinex.bee.core.arch

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.R

// List of choices for DialogCustomListView (and the map filter); a tap reports the item and its position
class DialogDataAdapter(
    private val type: String,
    private val items: Array<String>,
    private val images: IntArray,
    private val listener: RecyclerViewItemClickListener
) : RecyclerView.Adapter<DialogDataAdapter.ViewHolder>() {

    private var selectedPosition = -1

    interface RecyclerViewItemClickListener {
        fun clickOnItem(data: String, selectedItem: Int)
        fun clickOnItemLanguage(data: String)
    }

    // -1: nothing selected
    fun setSelectedItem(position: Int) {
        selectedPosition = position
        // Rebinds every row, so the row that lost the selection also returns to transparent.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_dialog_data, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // images may be shorter than items: with three items and one image, rows 1 and 2 get 0 and
        // hide the icon.
        val image = images.getOrElse(position) { 0 }
        // Visibility is set both ways because a recycled holder keeps the previous row's state.
        holder.ivImage.visibility = if (image != 0) View.VISIBLE else View.GONE
        if (image != 0) holder.ivImage.setImageResource(image)
        holder.tvText.text = items[position]
        holder.itemView.setBackgroundColor(
            if (position == selectedPosition) ContextCompat.getColor(holder.itemView.context, R.color.colorAccent)
            else Color.TRANSPARENT
        )
        holder.itemView.setOnClickListener {
            // Only the type "language" calls clickOnItemLanguage, which gets no position; any
            // other type reports the label and its index.
            if (type == "language") listener.clickOnItemLanguage(items[position])
            else listener.clickOnItem(items[position], position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_item_dialog_data)
        val tvText: TextView = itemView.findViewById(R.id.tv_item_dialog_data)
    }
}
