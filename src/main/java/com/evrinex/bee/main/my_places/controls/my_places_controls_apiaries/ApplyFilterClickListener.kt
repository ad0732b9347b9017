/*
 * Runs the apiaries filter: it reads the filter fragment's views and asks the presenter for
 * apiaries with status 1 or archived ones with status 2, depending on which tab opened the filter.
 * It then observes both presenter results. A result that is an ObjectRespons is stored in PaperIO
 * together with the filter's current view state, and the my-places screen is rebuilt with the
 * toolbar shown.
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
import quaririx.com.masterovik.utils.observe

class ApplyFilterClickListener(internal val fragment: MyPlacesControlsApiariesFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // After clearing the filters an unchecked box leaves the hidden filter unset
        val hide: Int? = when {
            // For example, a checked box gives 1, an unchecked box after a clear gives null, and
            // an unchecked box otherwise gives 0. The !! throws if the checkbox view is null.
            fragment.chkbxFragmentMyplacesControlsObjectsHide!!.isChecked -> 1
            fragment.isClear -> null
            else -> 0
        }
        // The profile id prints as a number such as 7.0, and removing ".0" sends "7".
        val createdBy = PaperIO.profile.id.toString().replace(".0", "")
        // Any other value of movedFromFragment sends no request, though the observers below are
        // still registered.
        when (fragment.movedFromFragment) {
            VP_APIARY_FRAGMENT -> fragment.apply {
                presenter.filterApiaries(
                    token = PaperIO.token,
                    status = 1,
                    hidden = hide,
                    searchForName = etSearchName?.text.toString(),
                    createdBy = createdBy,
                    dateFrom = btnFragmentMyPlacesControlsObjectsDateFrom?.text.toString(),
                    dateTo = btnFragmentMyPlacesControlsObjectsDateTo?.text.toString(),
                    expand = "createdBy"
                )
            }
            VP_ARCHIVE_APIARY_FRAGMENT -> fragment.apply {
                presenter.filterApiariesForArchive(
                    token = PaperIO.token,
                    status = 2,
                    hidden = hide,
                    searchForName = etSearchName?.text.toString(),
                    createdBy = createdBy,
                    dateFrom = btnFragmentMyPlacesControlsObjectsDateFrom?.text.toString(),
                    dateTo = btnFragmentMyPlacesControlsObjectsDateTo?.text.toString(),
                    expand = "createdBy"
                )
            }
        }

        // Both observers are registered on every click, with the fragment as lifecycle owner. The
        // archive observer stores into listObjectsToArchive, and the one below stores into
        // listObjects.
        fragment.presenter.apiaryArchive.observe(fragment, ApiaryArchiveObserver(this))

        fragment.presenter.apiary.observe(fragment) {
            when (it) {
                is ObjectRespons -> {
                    PaperIO.listObjects = it
                    // The saved state is read from the views as they are when the reply arrives,
                    // not as they were at the click.
                    val modelStateForApiariesControl = ModelStateForApiariesControl(
                        etSearchName = fragment.etSearchName?.text.toString(),
                        dateFrom = fragment.btnFragmentMyPlacesControlsObjectsDateFrom?.text.toString(),
                        dateTo = fragment.btnFragmentMyPlacesControlsObjectsDateTo?.text.toString(),
                        chkHide = fragment.chkbxFragmentMyplacesControlsObjectsHide?.isChecked
                    )
                    PaperIO.setStateApiariesControls(modelStateForApiariesControl)
                    fragment.fragmentManager?.beginTransaction()?.replace(
                        R.id.frame_container, MyPlacesFragment()
                    )?.commit()
                    val toolbar: Toolbar? = (fragment.activity as AppCompatActivity).findViewById(R.id.toolbar_main_drawer)
                    toolbar?.visibility = View.VISIBLE
                }
            }
        }
    }
}
