/*
 * Reacts to a tap on a map marker's info window. The marker title is split into fields, and when
 * its last field matches the signed-in profile id, the fragment's presenter is asked for the event
 * or object the title names. Replies come back through two presenter LiveData values observed
 * here, and each reply either opens the matching edit screen in frame_container or shows an error
 * message.
 */
package com.evrinex.bee.main.google_map

import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.edit_event.EditEventFragment
import com.evrinex.bee.main.google_map.edit_object.EditObjectFragment
import com.evrinex.bee.main.google_map.edit_event.EXTRA_EVENT_ID
import com.evrinex.bee.main.google_map.edit_event.EXTRA_EVENT_MODEL
import com.evrinex.bee.main.google_map.edit_event.EXTRA_FRAGMENT_EDIT_EVENT
import com.evrinex.bee.main.google_map.edit_event.MAP_FRAGMENT
import com.evrinex.bee.main.google_map.edit_object.EXTRA_FRAGMENT_EDIT_OBJECT
import com.evrinex.bee.main.google_map.edit_object.EXTRA_OBJECT
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.utils.paper.PaperIO

import quaririx.com.masterovik.utils.observe

class MarkerInfoWindowClickListener(
    private val fragment: GoogleMapsFragment
): GoogleMap.OnInfoWindowClickListener {

    override fun onInfoWindowClick(marker: Marker?) {
        // Title fields are joined by ^. The first field is the kind, the one before last is the
        // id, and the last is compared with the profile id, so "melliferous flowering^...^17.0^5"
        // asks for event 17 when the profile id reads 5.
        val elements = marker?.title?.split("^")

        // elements!! throws when the marker or its title is null.
        if (elements!![elements.size - 1] == PaperIO.profile.id.toString()) {
            when(elements[0]) {
                "chemical treatment", "melliferous flowering", "участок земли" -> {
                    fragment.presenter.getEvent(elements[elements.size - 2].replace(".0", ""), PaperIO.token)
                }
                else -> {
                    fragment.presenter.getObject(elements[elements.size - 2].replace(".0", ""), PaperIO.token)
                }
            }
        }

        // Old observers are removed and the value is cleared first, so a result left from an
        // earlier tap is not delivered at once, and repeated taps do not stack handlers.
        fragment.presenter.eventModel.removeObservers(fragment)
        fragment.presenter.eventModel.value = null
        observe(fragment.presenter.eventModel, fragment) {
            if (it is EventModel) {
                Log.d("myTag", it.toString())
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state.
                fragment.fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, EditEventFragment.newInstance(EXTRA_FRAGMENT_EDIT_EVENT, EXTRA_EVENT_MODEL, it, MAP_FRAGMENT, EXTRA_EVENT_ID, it.event.id.toString()))
                    ?.commitAllowingStateLoss()
                fragment.activity?.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.GONE
            }
            // A String value is an error message. The null set by the reset above matches neither
            // branch.
            if (it is String) fragment.onSnackError(fragment.view!!, it)
        }

        fragment.presenter.objectModel.removeObservers(fragment)
        fragment.presenter.objectModel.value = null
        observe(fragment.presenter.objectModel, fragment) {
            if (it is ObjectModel) {
                Log.d("myTag", it.id.toString())
                fragment.fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, EditObjectFragment.newInstance(EXTRA_FRAGMENT_EDIT_OBJECT, EXTRA_OBJECT, it, com.evrinex.bee.main.google_map.edit_object.MAP_FRAGMENT))
                    ?.commitAllowingStateLoss()
                fragment.activity?.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.GONE
            }
            // fragment.view!! throws if the fragment's view is already gone when the error
            // arrives.
            if (it is String) fragment.onSnackError(fragment.view!!, it)
        }
    }
}
