package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.R
import com.evrinex.bee.main.google_map.edit_event.EditEventFragment

internal class EventCardEditClickListener(
    private val outer: EventCardMenuClickListener,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        outer.adapter.activity.supportFragmentManager.beginTransaction().replace(
            R.id.frame_container,
            EditEventFragment.newInstance(
                "extra_fragment_edit_event",
                "extra_event_model", outer.eventModel, outer.adapter.movedFragment,
                "extra_event_id", outer.eventModel.event.id.toString()
            )
        ).commitAllowingStateLoss()
        val toolBar = outer.adapter.activity.findViewById<View>(R.id.app_bar_layout)?.findViewById<Toolbar>(
            R.id.toolbar_main_drawer
        )
        if (toolBar != null) {
            toolBar.visibility = View.GONE
        }
        dialog.dismiss()
    }
}
