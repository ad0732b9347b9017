/*
 * Opens a bottom menu dialog for one event card and wires its three rows. The edit and archive
 * rows get listeners that reach back through this object for the adapter, the event and the
 * holder, while the delete row only closes the dialog. Each click builds a new dialog, and every
 * row listener gets that dialog so it can dismiss it.
 */
package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.evrinex.bee.R
import com.evrinex.bee.net.response.get_events_response.EventModel

// The event card's menu: edit, archive, close
internal class EventCardMenuClickListener(
    val adapter: VPEventsRecycleViewAdapter,
    val eventModel: EventModel,
    val holder: VPEventsRecycleViewAdapter.ViewHolder
) : View.OnClickListener {

    override fun onClick(v: View) {
        val dialog = Dialog(v.rootView.context)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setContentView(R.layout.dialog_myplaces_bottom)
        dialog.show()
        // A transparent background, full width, height fitted to the content and bottom gravity
        // make the dialog sit as a sheet along the screen's bottom edge.
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.BOTTOM)

        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_edit)
            .setOnClickListener(EventCardEditClickListener(this, dialog))
        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_archive)
            .setOnClickListener(EventCardArchiveClickListener(this, dialog))
        dialog.findViewById<LinearLayout>(R.id.ll_dialog_myplaces_bottom_delete)
            .setOnClickListener(EventCardCloseClickListener(dialog))
    }
}
