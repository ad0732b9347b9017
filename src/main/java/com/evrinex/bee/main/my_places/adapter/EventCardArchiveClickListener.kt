/*
 * Archives one event from the card menu by sending an edit that sets only the status. On success
 * it rebuilds the my-places screen so the list reloads, shows the main toolbar again and confirms
 * with a snackbar. On failure it shows the server's message both as a toast and as a snackbar. The
 * dialog is dismissed as soon as the request is subscribed, not when the reply comes.
 */
package com.evrinex.bee.main.my_places.adapter

import android.app.Dialog
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.R
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.net.edit_event_request.EditEventRequest
import com.evrinex.bee.utils.paper.PaperIO
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class EventCardArchiveClickListener(
    private val outer: EventCardMenuClickListener,
    private val dialog: Dialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Status 2 marks the event as archived
        val editEventRequest = EditEventRequest(null, null, 2, null, null, null)
        // The id is a number printed as text, so 12.0 becomes "12.0" and the replace turns it into
        // "12". The request runs on the io scheduler, and its result is observed on the main
        // thread.
        outer.adapter.activity.mapRetrofitAPI.editEvent(
            outer.eventModel.id.toString().replace(".0", ""),
            PaperIO.token, editEventRequest, onSuccess = {
                outer.adapter.activity.supportFragmentManager.beginTransaction().replace(
                    R.id.frame_container,
                    MyPlacesFragment()
                ).commitAllowingStateLoss()
                val toolBar =
                    outer.adapter.activity.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                if (toolBar != null) {
                    toolBar.visibility = View.VISIBLE
                }
                outer.adapter.activity.onSnackSuccess(
                    outer.holder.tvEventName,
                    outer.adapter.context.getString(R.string.edited_event)
                )
            }, onError = { message, _ ->
                Toast.makeText(outer.adapter.context, message, Toast.LENGTH_SHORT).show()
                outer.adapter.activity.onSnackError(outer.holder.tvEventName, message)
            }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {}
            )
        dialog.dismiss()
    }
}
