/*
 * Opens the event editor from the card menu: it puts an edit fragment for this event in the main
 * container, hides the main toolbar while the editor shows, and closes the menu dialog.
 */
package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.edit_event.EditEventFragment
import com.evrinex.bee.main.google_map.edit_event.EXTRA_EVENT_ID
import com.evrinex.bee.main.google_map.edit_event.EXTRA_EVENT_MODEL
import com.evrinex.bee.main.google_map.edit_event.EXTRA_FRAGMENT_EDIT_EVENT

internal class EventCardEditClickListener(
    private val outer: EventCardMenuClickListener,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // commitAllowingStateLoss lets the swap go through even after the activity has saved its
        // state, in which case the change is lost on restore.
        outer.adapter.activity.supportFragmentManager.beginTransaction().replace(
            R.id.frame_container,
            EditEventFragment.newInstance(
                EXTRA_FRAGMENT_EDIT_EVENT,
                EXTRA_EVENT_MODEL, outer.eventModel, outer.adapter.movedFragment,
                EXTRA_EVENT_ID, outer.eventModel.event.id.toString()
            )
        ).commitAllowingStateLoss()
        // The toolbar is looked up inside app_bar_layout; if either view is missing, the hide step
        // is skipped.
        val toolBar = outer.adapter.activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(
            R.id.toolbar_main_drawer
        )
        if (toolBar != null) {
            toolBar.visibility = View.GONE
        }
        dialog.dismiss()
    }
}
