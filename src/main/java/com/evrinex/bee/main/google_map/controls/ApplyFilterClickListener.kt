/*
 * Applies the map filter from the controls screen. It reads the name, the type and the two date
 * texts, and only shows a hint when all of them are empty. Otherwise it asks the presenter for
 * filtered objects or filtered events, depending on btnGoogleObjectsTrueEventFalseClick. Results
 * arrive through the presenter's filterObjects and filterEvents live data. A response of the
 * expected type is stored in PaperIO, GoogleMapsFragment replaces the controls, the drawer toolbar
 * is shown again and the control state is written to PaperIO.stateMapControls. A String result is
 * shown as an error snackbar, and every non-null result dismisses the progress bar.
 */
package com.evrinex.bee.main.google_map.controls

import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.main.google_map.utils.ModelStateMapControls
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

import quaririx.com.masterovik.utils.observe

internal class ApplyFilterClickListener(
    private val fragment: GoogleMapControlsFragment,
    private val view: View
) : View.OnClickListener {

    override fun onClick(v: View) {
        // A type stored under "type_filter" in the Paper book replaces the fragment's type before
        // the empty check; without that key the fragment's own type is used.
        if (Paper.book().exist("type_filter")) {
            fragment.type = PaperIO.type!!
        }

        // Without any filter set, only a hint is shown
        val length = fragment.etName!!.text.toString().length
        // A date counts as set only when its button text is non-empty, so one bound alone is
        // enough to run the filter.
        if (length == 0 && fragment.type == null
            && fragment.btnDateFrom!!.text.toString().length == 0 && fragment.btnDateTo!!.text.toString().length == 0
        ) {

            fragment.onSnackError(view, fragment.getString(R.string.selecte_filter))
            return
        }

        // true requests objects and false requests events. The third argument is "createdBy" for
        // objects and "createdBy,shapeTreatmentEvent" for events; the other arguments are the
        // same.
        if (fragment.btnGoogleObjectsTrueEventFalseClick!!) {

            (fragment.activity as MainActivity).showProgressBar()

            fragment.presenter.filterObjectByType(
                PaperIO.token,
                fragment.etName?.text.toString(),
                fragment.type,
                "createdBy",
                fragment.btnDateFrom?.text.toString(),
                fragment.btnDateTo?.text.toString()
            )

        } else {
            (fragment.activity as MainActivity).showProgressBar()
            fragment.presenter.filterEventsByType(
                PaperIO.token,
                fragment.etName?.text.toString(),
                fragment.type,
                "createdBy,shapeTreatmentEvent",
                fragment.btnDateFrom?.text.toString(),
                fragment.btnDateTo?.text.toString()
            )
        }


        // Removing earlier observers keeps repeated clicks from stacking them. Setting the value
        // to null before observing means a result from an earlier request is not replayed; the new
        // observer receives the null and ignores it.
        fragment.presenter.filterObjects.removeObservers(fragment)
        fragment.presenter.filterObjects.value = null
        observe(fragment.presenter.filterObjects, fragment) { it: Any? ->
            if (it == null) return@observe

            if (it is ObjectRespons) {
                PaperIO.listObjects = it

                fragment.fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, GoogleMapsFragment())
                    ?.commit()

                (fragment.activity as AppCompatActivity)
                    .findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE

                // The saved state holds the name text, the objects/events switch and both date
                // texts; the type is not included.
                PaperIO.stateMapControls = (

                    ModelStateMapControls(

                        fragment.etName?.text.toString(),
                        fragment.btnGoogleObjectsTrueEventFalseClick!!,
                        fragment.btnDateFrom?.text.toString(),
                        fragment.btnDateTo?.text.toString()
                    )

                )
            }

            if (it is String) {
                fragment.onSnackError(view, it)
            }

            (fragment.activity as MainActivity).dismissProgressBar()
        }


        fragment.presenter.filterEvents.removeObservers(fragment)
        fragment.presenter.filterEvents.value = null
        // Event results are handled the same way. Both observers are registered on every click,
        // whichever request was sent, and each one reacts only to its own live data.
        observe(fragment.presenter.filterEvents, fragment) { it: Any? ->
            if (it == null) return@observe

            if (it is EventRespons) {
                PaperIO.listEvents = it

                fragment.fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, GoogleMapsFragment())
                    ?.commit()

                (fragment.activity as AppCompatActivity)
                    .findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE

                PaperIO.stateMapControls = (

                    ModelStateMapControls(

                        fragment.etName?.text.toString(),
                        fragment.btnGoogleObjectsTrueEventFalseClick!!,
                        fragment.btnDateFrom?.text.toString(),
                        fragment.btnDateTo?.text.toString()
                    )

                )
            }

            if (it is String) {
                fragment.onSnackError(view, it)
            }

            (fragment.activity as MainActivity).dismissProgressBar()
        }
    }

}
