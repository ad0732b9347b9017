/*
 * Binds a list of event models into event cards, each of which can open a map screen or a bottom
 * dialog with edit, archive and delete actions. The RecyclerView calls onCreateViewHolder to
 * inflate a card and ViewHolder to look up its views once, then onBindViewHolder to fill it from
 * dataList at a position. The map, edit and archive actions all act through the shared
 * MainActivity: they swap the fragment in R.id.frame_container and hide or show the drawer
 * toolbar. The archive action sends a status change through the activity's Retrofit API with the
 * stored token.
 */
package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.edit_event.EditEventFragment
import com.evrinex.bee.main.google_map.edit_event.EXTRA_EVENT_ID
import com.evrinex.bee.main.google_map.edit_event.EXTRA_EVENT_MODEL
import com.evrinex.bee.main.google_map.edit_event.EXTRA_FRAGMENT_EDIT_EVENT
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.COORDINATES_EVENT
import com.evrinex.bee.main.my_places.map_fragment_for_my_place.GoogleMapForMyPlaceFragment
import com.evrinex.bee.net.edit_event_request.EditEventRequest
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.utils.paper.PaperIO

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * dataList is read by position and is never changed here, so the list shown changes only if the
 * caller mutates the same list and notifies the adapter. The fragment value is not read here and
 * is passed unchanged to EditEventFragment.
 */
class VPPlatsRecycleViewAdapter(var context: Context, private var dataList: ArrayList<EventModel>, val activity: MainActivity, val fragment: Int) : RecyclerView.Adapter<VPPlatsRecycleViewAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The card is inflated against parent with attachToRoot false, because the RecyclerView
     * attaches it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.cardview_vp_events, parent, false))
    }

    /**
     * Cards are reused, so each branch below sets or clears every view and listener. Otherwise a
     * recycled card would keep text or clicks from an earlier event.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val eventModel = dataList[position]

        // This listener is set for every item, whatever branch below applies, so even a blanked
        // card can open the map for its event.
        holder.ivMoveToMap.setOnClickListener {
            activity.supportFragmentManager.beginTransaction()
                .replace(R.id.frame_container, GoogleMapForMyPlaceFragment.newInstance(COORDINATES_EVENT, eventModel))
                .commitAllowingStateLoss()
            // The safe calls leave the toolbar as it is if either view is missing from the
            // activity layout.
            activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                View.GONE
        }

        // Only items whose nested event id prints exactly as "3.0" are filled in; any other id
        // takes the else branch and the card is blanked.
        if (eventModel.event.id.toString() == "3.0") {
            Glide.with(context).load("https://media.example${eventModel.event.image}").into(holder.ivImage)
            holder.tvEventName.text = eventModel.name.toString()
            holder.tvStatus.text = eventModel.statusString.toString()
            holder.tvShape.text = eventModel.type.toString()

            // The string "null" is checked as well as the empty string, because toString on a null
            // value gives "null" rather than an empty string.
            if (eventModel.timeStart.toString().isEmpty() || eventModel.timeStart.toString() == "null") {
                holder.tvDataStartEvent.text = ""
            } else {
                val start = eventModel.timeStart.toString()
                // Only the text before the first space is shown, so a timestamp in the form "date
                // time" displays just its date part; a value with no space is shown whole.
                val startData = start.split(" ")
                holder.tvDataStartEvent.text = startData[0]
            }

            if (eventModel.timeEnd.toString().isEmpty() || eventModel.timeEnd.toString() == "null") {
                holder.tvDataEndEvent.text = ""
            } else {
                val end = eventModel.timeEnd.toString()
                val endData = end.split(" ")
                holder.tvDataEndEvent.text = endData[0]
            }
            if (eventModel.created_at.toString().isEmpty() || eventModel.created_at.toString() == "null") {
                holder.tvCreatedDateEvent.text = ""
            } else {
                val created = eventModel.created_at.toString()
                val createdData = created.split(" ")
                holder.tvCreatedDateEvent.text = createdData[0]
            }
            holder.tvEventDescription.text = eventModel.description.toString()
            // A trailing ".0" is stripped for display, so an id printed as "12.0" shows as "12".
            holder.tvEventId.text = eventModel.id.toString().replace(".0", "")

            // A new Dialog is built on every tap, so no dialog state carries over between taps or
            // between cards.
            holder.imgbtnEventsControls.setOnClickListener {
                val dialog = Dialog(it.rootView.context)
                dialog.setCanceledOnTouchOutside(true)
                dialog.setContentView(R.layout.dialog_myplaces_bottom)
                dialog.show()

                val window = dialog.window
                // The transparent background together with full width, wrapped height and bottom
                // gravity makes the dialog sit as a strip along the bottom of the screen.
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window?.setGravity(Gravity.BOTTOM)

                // The inner findViewById returns the same layout, since a view matches its own id.
                val llDialogMyplacesBottomEdit =
                    dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_edit).findViewById<LinearLayout>(
                        R.id.ll_dialog_myplaces_bottom_edit
                    )

                val llDialogMyplacesBottomArchive =
                    dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_archive).findViewById<LinearLayout>(
                        R.id.ll_dialog_myplaces_bottom_archive
                    )

                val llDialogMyplacesBottomDelete =
                    dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_delete).findViewById<LinearLayout>(
                        R.id.ll_dialog_myplaces_bottom_delete
                    )

                llDialogMyplacesBottomEdit.setOnClickListener {

                    // The edit screen receives the whole event model and the nested event id as a
                    // string, while the archive call below uses the outer model id.
                    activity.supportFragmentManager.beginTransaction()
                        .replace(R.id.frame_container, EditEventFragment.newInstance(EXTRA_FRAGMENT_EDIT_EVENT,
                                                                                     EXTRA_EVENT_MODEL,
                                                                                     eventModel,
                                                                                     fragment,
                                                                                     EXTRA_EVENT_ID,
                                                                                     eventModel.event.id.toString()))
                        .commitAllowingStateLoss()
                    activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                        View.GONE

                    dialog.dismiss()
                }

                // Archiving sets status 2 on the server; the list is then refreshed by creating a
                // new MyPlacesFragment rather than by changing dataList.
                llDialogMyplacesBottomArchive.setOnClickListener {

                    val editEventRequest = EditEventRequest(status = 2)
                    // The id goes through the same ".0" stripping as the id label, so "12.0" is
                    // sent as "12".
                    activity.mapRetrofitAPI.editEvent(eventModel.id.toString().replace(".0", ""),
                                                      PaperIO.token,
                                                      editEventRequest,
                                                      {
                                                          // On success the map and edit actions' hiding of the
                                                          // toolbar is undone, because this returns to the
                                                          // list screen.
                                                          activity.supportFragmentManager.beginTransaction()
                                                              .replace(R.id.frame_container, MyPlacesFragment()).commitAllowingStateLoss()
                                                          activity.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                                                              View.VISIBLE

                                                      },
                                                      { message, _ ->
                                                          Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                                                          // An error message is shown twice, once as a toast
                                                          // and once as a snackbar anchored to the card's name
                                                          // view.
                                                          activity.onSnackError(holder.tvEventName, message)
                                                      })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                                   },
                                   {
                                   })

                    dialog.dismiss()
                }

                llDialogMyplacesBottomDelete.setOnClickListener {
                    dialog.dismiss()
                }
            }
        } else {
            // событие другого типа: переиспользованная карточка не должна показывать прежнее
            Glide.with(context).clear(holder.ivImage)
            // All eight text views are cleared, matching every text the filled branch sets, so no
            // earlier event's text stays visible.
            listOf(holder.tvEventName, holder.tvStatus, holder.tvShape, holder.tvDataStartEvent, holder.tvDataEndEvent,
                   holder.tvCreatedDateEvent, holder.tvEventDescription, holder.tvEventId).forEach { it.text = "" }
            // Removing the listener stops a reused card from opening the dialog for the event it
            // showed before.
            holder.imgbtnEventsControls.setOnClickListener(null)
        }
    }

    /**
     * The non-null assertion throws at once if a null view is passed, so every field below can be
     * assigned without null checks.
     */
    class ViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
        /**
         * All the views are looked up once when the holder is created, and onBindViewHolder reuses
         * them on every bind.
         */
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
}
