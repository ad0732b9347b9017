/*
 * Binds a list of EventModel items to event cards in a RecyclerView, filling each inflated
 * cardview_vp_events layout with the event's image, name, status, type, dates, description and id.
 * Tapping a card's map icon replaces the main frame container with a GoogleMapForMyPlaceFragment
 * for that event, sets PaperIO.isShowArchiveControl and hides the main toolbar. The controls
 * button passes the adapter, the event and the holder to EventCardMenuClickListener. movedFragment
 * only decides whether that controls button is shown.
 */
package com.evrinex.bee.main.my_places.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.COORDINATES_EVENT
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.GoogleMapForMyPlaceFragment
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.utils.paper.PaperIO

class VPEventsRecycleViewAdapter(
    internal var context: Context,
    private var dataList: ArrayList<EventModel>,
    internal val activity: MainActivity,
    internal val movedFragment: Int
) :

    RecyclerView.Adapter<VPEventsRecycleViewAdapter.ViewHolder>() {

    /**
     * Looks up every card view once, when the card is inflated; a null itemView makes the
     * constructor throw NullPointerException.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        var ivImage: ImageView = itemView!!.findViewById(R.id.ivImage)
        var tvEventName: TextView = itemView!!.findViewById(R.id.tvEventName)
        var ivMoveToMap: ImageView = itemView!!.findViewById(R.id.ivMoveToMap)
        var imgbtnEventsControls: ImageButton = itemView!!.findViewById(R.id.imgbtnEventsControls)
        var tvStatus: TextView = itemView!!.findViewById(R.id.tvStatusEvent)
        var tvShape: TextView = itemView!!.findViewById(R.id.tvShape)
        var tvDataStartEvent: TextView = itemView!!.findViewById(R.id.tvDataStartEvent)
        var tvDataEndEvent: TextView = itemView!!.findViewById(R.id.tvDataEndEvent)
        var tvCreatedDateEvent: TextView = itemView!!.findViewById(R.id.tvCreatedDateEvent)
        var tvEventDescription: TextView = itemView!!.findViewById(R.id.tvEventDescription)
        var tvEventId: TextView = itemView!!.findViewById(R.id.tvEventId)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.cardview_vp_events, parent, false)
        return ViewHolder(itemView)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val eventModel: EventModel = dataList[position]
        // The listener captures this position's eventModel and is set again on every bind, so a
        // recycled holder opens the map for the item it currently shows.
        holder.ivMoveToMap.setOnClickListener {
            PaperIO.isShowArchiveControl = true
            val fragmentMap = GoogleMapForMyPlaceFragment.newInstance(COORDINATES_EVENT, eventModel)
            // commitAllowingStateLoss lets the replacement go through even after the activity has
            // saved its state, though that change can be lost if the state is later restored.
            activity.supportFragmentManager.beginTransaction().replace(R.id.frame_container, fragmentMap).commitAllowingStateLoss()
            // If either the app bar or the toolbar is missing, the safe calls yield null and the
            // toolbar is left as it is.
            val toolBar = activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)
            if (toolBar != null) {
                toolBar.visibility = View.GONE
            }
        }

        // A value of 2 hides the controls and any other value shows them; visibility is set in
        // both branches because holders are reused.
        if (movedFragment == 2) {
            holder.imgbtnEventsControls.visibility = View.GONE
        } else {
            holder.imgbtnEventsControls.visibility = View.VISIBLE
        }
            // The id is matched as text, so a Double id of 1.0 prints as "1.0". For any other id,
            // this block sets neither the image, name, status nor type.
            when (eventModel.event.id.toString()) {
            "1.0" -> {
                Glide.with(context)
                    .load("https://events.example" + eventModel.event.image)
                    .into(holder.ivImage)
                holder.tvEventName.text = eventModel.name.toString()
                holder.tvStatus.text = eventModel.statusString.toString()
                holder.tvShape.text = eventModel.type.toString()
            }
            "2.0", "3.0" -> {
                Glide.with(context)
                    .load("https://events.example" + eventModel.event.image)
                    .into(holder.ivImage)
                holder.tvEventName.text = eventModel.name.toString()
                holder.tvStatus.text = eventModel.statusString.toString()
                holder.tvShape.text = eventModel.type.toString()
            }
        }

        // toString turns a null field into "null", which is why that text is checked. Only the
        // part before the first space is shown, so "A B" appears as "A".
        var dateStart = eventModel.timeStart.toString()
        if (dateStart.isNotEmpty() && dateStart != "null") {
            val newString = dateStart.split(" ")
            holder.tvDataStartEvent.text = newString[0]
        } else {
            dateStart = ""
            holder.tvDataStartEvent.text = dateStart
        }

        var dateEnd = eventModel.timeEnd.toString()
        if (dateEnd.isNotEmpty() && dateEnd != "null") {
            val newString = dateEnd.split(" ")
            holder.tvDataEndEvent.text = newString[0]
        } else {
            dateEnd = ""
            holder.tvDataEndEvent.text = dateEnd
        }

        var dateCreated = eventModel.created_at.toString()
        if (dateCreated.isNotEmpty() && dateCreated != "null") {
            val newString = dateCreated.split(" ")
            holder.tvCreatedDateEvent.text = newString[0]
        } else {
            dateCreated = ""
            holder.tvCreatedDateEvent.text = dateCreated
        }

        holder.tvEventDescription.text = eventModel.description.toString()
        // Every ".0" substring is removed, so an id of 12.0 is shown as "12".
        val eventId = eventModel.id.toString().replace(".0", "")
        holder.tvEventId.text = eventId
        // Each bind attaches a new menu listener that holds this adapter, the current event and
        // its holder.
        holder.imgbtnEventsControls.setOnClickListener(
            EventCardMenuClickListener(this, eventModel, holder)
        )
    }

}
