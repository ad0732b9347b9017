/*
 * Builds and sends the create-event request from GoogleMapNewEventFragment. It requires an event
 * type and a name. It joins each non-empty date with its picked time, or with the current HH:mm
 * when no time was picked. It then serialises the shape stored on the fragment into
 * fragment.coords as JSON strings. The presenter's event live data reports the outcome: a String
 * is shown as an error, and any other non-null value shows a success snackbar, returns to
 * GoogleMapsFragment and shows the drawer toolbar again.
 */
package com.evrinex.bee.main.google_map.new_event

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.net.create_event.CreateEventRequest
import com.evrinex.bee.utils.paper.PaperIO
import java.text.SimpleDateFormat
import java.util.Calendar
import quaririx.com.masterovik.utils.observe
import org.json.JSONObject

internal class CreateEventClickListener(
    private val fragment: GoogleMapNewEventFragment, private val view: View
) : View.OnClickListener {

    @SuppressLint("SimpleDateFormat")
    override fun onClick(v: View?) {
        // The type button shows the chosen event type, so an empty label means no type was picked.
        if (fragment.btnFragmentGoogleMapsNewevent.text.isNullOrEmpty() ||
            fragment.etNewEventName.text.isNullOrEmpty()
        ) {
            fragment.onSnackError(view, fragment.getString(R.string.fill_all_the_fields))
        } else {

            var eventStartDate = fragment.btnFragmentGoogleMapsNewEventDateFrom?.text.toString()
            // Example: date text D with no picked time, clicked at 14:30, becomes "D 14:30". An
            // empty date stays empty and is sent as is; the end date below follows the same rule.
            if (eventStartDate.isNotEmpty()) {
                val eventStartTime =
                    if (fragment.btnNewEventTimeFrom?.text.toString().isNotEmpty()) {
                        fragment.btnNewEventTimeFrom?.text.toString()
                    } else {
                        val dateFormat = SimpleDateFormat("HH:mm")
                        val calendar = Calendar.getInstance()
                        dateFormat.format(calendar.time)
                    }
                eventStartDate = "$eventStartDate $eventStartTime"
            }
            var eventEndDate = fragment.btnFragmentGoogleMapsNewEventDateTo?.text.toString()
            if (eventEndDate.isNotEmpty()) {
                val eventEndTime = if (fragment.btnNewEventTimeTo?.text.toString().isNotEmpty()) {
                    fragment.btnNewEventTimeTo?.text.toString()
                } else {
                    val dateFormat = SimpleDateFormat("HH:mm")
                    val calendar = Calendar.getInstance()
                    dateFormat.format(calendar.time)
                }
                eventEndDate = "$eventEndDate $eventEndTime"
            }
            // coords is cleared first so a repeated save does not append to the previous request's
            // points.
            fragment.coords.clear()
            when (fragment.typeShape) {
                "polygon" -> {
                    // One JSONObject is reused, but toString() takes a snapshot on each pass, so
                    // every polygon vertex yields its own {"lat":…,"lng":…} string in order.
                    val point = JSONObject()
                    var i = 0
                    while (i < fragment.pointsForRectangle.size) {
                        point.put("lat", fragment.pointsForRectangle[i].latitude)
                        point.put("lng", fragment.pointsForRectangle[i].longitude)
                        fragment.coords.add(point.toString())
                        i += 1
                    }
                }
                "rectangle" -> {
                    // Only entries 1 and 3 of pointsForRectangle are sent, so the list must hold
                    // at least four points or indexing throws.
                    val point1 = JSONObject()
                    val point2 = JSONObject()
                    point1.put("lat", fragment.pointsForRectangle[1].latitude)
                    point1.put("lng", fragment.pointsForRectangle[1].longitude)
                    point2.put("lat", fragment.pointsForRectangle[3].latitude)
                    point2.put("lng", fragment.pointsForRectangle[3].longitude)
                    fragment.coords.add(point1.toString())
                    fragment.coords.add(point2.toString())
                }
                "circle" -> {
                    // A circle becomes two entries: its center as a JSON point, then the radius as
                    // a plain number string, e.g. "250.0".
                    val point = JSONObject()
                    point.put("lat", fragment.center?.latitude)
                    point.put("lng", fragment.center?.longitude)
                    fragment.coords.add(point.toString())
                    fragment.coords.add(fragment.radius.toString())
                }
            }
            // coords.toString() uses ArrayList's "[a, b]" form, so the request carries one
            // bracketed, comma-separated string of the JSON entries.
            val createEventRequest = CreateEventRequest(
                fragment.etNewEventName.text.toString(),
                fragment.eventID,
                fragment.typeShape,
                1,
                fragment.tvNewEventDescription.text.toString(),
                fragment.etCultivatedCrop.text.toString(),
                fragment.etChemicalName.text.toString(),
                fragment.typeProcessing,
                eventStartDate,
                eventEndDate,
                fragment.coords.toString()
            )
            fragment.presenter.createEvent(token = PaperIO.token, createEventRequest)
        }
        // ждем результат
        fragment.presenter.event.removeObservers(fragment)
        // The observer is reset and reattached on every click, including when validation failed.
        // The null set here stops a previous result from being replayed, and the new observer
        // ignores it.
        fragment.presenter.event.value = null
        fragment.presenter.event.observe(fragment, {
            if (it is String) {
                fragment.onSnackError(view, it)
            } else if (it != null) {
                val message = fragment.getString(R.string.created_event)
                // this.view is the listener's root view, the same one used for the error snackbar.
                fragment.onSnackSuccess(this.view, message)
                // возврат в предыдущий фрагмент (Google карты)
                val fragmentManager = fragment.fragmentManager
                if (fragmentManager != null) {
                    val fragmentTransaction = fragmentManager.beginTransaction()
                        ?.replace(R.id.frame_container, GoogleMapsFragment())
                    fragmentTransaction?.commit()
                }
                // вывод тулбара
                val off: AppCompatActivity = fragment.activity as AppCompatActivity
                val toolbar = off.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                toolbar?.visibility = View.VISIBLE
            }
        })
    }
}
