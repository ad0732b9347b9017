/*
 * Handles the reply to a filter of archived apiaries. When the reply is an ObjectRespons, it
 * stores it as PaperIO.listObjectsToArchive, saves what the filter views hold, rebuilds the
 * my-places screen and shows the main toolbar. Any other value is ignored.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.R
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.my_places.controls.ModelStateForApiariesControl
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons
import com.evrinex.bee.utils.paper.PaperIO

internal class ApiaryArchiveObserver(private val owner: ApplyFilterClickListener) : ((Any?) -> Unit) {
    override operator fun invoke(response: Any?) {
        if (response is ObjectRespons) {
            PaperIO.listObjectsToArchive = response
            owner.fragment.apply {
                // Inside apply, these names resolve on the filter fragment. If a view is null,
                // toString on its null text gives the string "null", and a null checkbox saves
                // isHidden as null.
                val stateModel = ModelStateForApiariesControl(
                        etSearchName?.text.toString(),
                        btnFragmentMyPlacesControlsObjectsDateFrom?.text.toString(),
                        btnFragmentMyPlacesControlsObjectsDateTo?.text.toString(),
                        chkbxFragmentMyplacesControlsObjectsHide?.isChecked)
                PaperIO.setStateApiariesControls(stateModel)

                fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())?.commit()
                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE
            }
        }
    }
}
