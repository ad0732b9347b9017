/*
 * Provides the filter screen for the apiaries list, with a search name, a from/to date range and a
 * hide checkbox. On initialization it binds the views and restores any filter state saved under
 * "state_apiaries_controls" in Paper, then deletes that entry so it is used only once. Both date
 * buttons open the same picker, and the shared onDate listener uses datePickerInput to tell which
 * button asked. It rejects any range where from is not before to. Apply is handed to
 * ApplyFilterClickListener with this fragment, and back navigation swaps in MyPlacesFragment and
 * shows the main toolbar again.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO
import io.paperdb.Paper
import java.util.Calendar
import quaririx.com.urger.ApplicationLanguageHelper

const val VP_APIARY_FRAGMENT = 1

const val VP_ARCHIVE_APIARY_FRAGMENT = 2

const val EXTRA_FRAGMENT_APIARIES_CONTROL: String = "extra_fragment"

class MyPlacesControlsApiariesFragment : BaseFragment<MyPlacesControlsApiariesPresenter>(), OnBackPressed {
    companion object {
        @JvmStatic
        fun newInstance(keyFragment: String, fragment: Int): MyPlacesControlsApiariesFragment {
            return MyPlacesControlsApiariesFragment().apply {
                arguments = Bundle().apply {
                    putInt(keyFragment, fragment)
                }
            }
        }
    }

    override fun layout(): Int {
        return R.layout.fragment_myplaces_controls_apiaries
    }

    /**
     * Stays 0 when no argument was given, because getInt returns 0 for a missing key.
     */
    var movedFromFragment = 0
    private var btnClearControlsApiaries: Button? = null
    private var imgBtnFragmentMyPlacesControlsObjectBack: ImageButton? = null
    private var btnFragmentMyPlacesControlsObjectApplay: Button? = null
    /**
     * These views are not private, so ApplyFilterClickListener, which receives this fragment, can
     * reach them.
     */
    var etSearchName: EditText? = null
    var btnFragmentMyPlacesControlsObjectsDateFrom: Button? = null
    var btnFragmentMyPlacesControlsObjectsDateTo: Button? = null
    var chkbxFragmentMyplacesControlsObjectsHide: CheckBox? = null

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = MyPlacesControlsApiariesPresenter(baseContext)
        arguments?.run {
            movedFromFragment = getInt(EXTRA_FRAGMENT_APIARIES_CONTROL)
        }
        etSearchName = view.findViewById(R.id.etSearchName)
        btnClearControlsApiaries = view.findViewById(R.id.btn_clear_controls_apiaries)
        imgBtnFragmentMyPlacesControlsObjectBack = view.findViewById(R.id.imgbtn_fragment_myplaces_controls_object_back)
        chkbxFragmentMyplacesControlsObjectsHide = view.findViewById(R.id.chkbx_fragment_myplaces_controls_objects_hide)
        btnFragmentMyPlacesControlsObjectsDateFrom = view.findViewById(R.id.btn_fragment_myplaces_controls_objects_date_from)
        btnFragmentMyPlacesControlsObjectsDateTo = view.findViewById(R.id.btn_fragment_myplaces_controls_objects_date_to)
        btnFragmentMyPlacesControlsObjectApplay = view.findViewById(R.id.btn_fragment_myplaces_controls_object_applay)

        // The saved state is deleted right after reading, so a later opening of this screen starts
        // empty unless the state is saved again.
        if (Paper.book().exist("state_apiaries_controls")) {
            val typeSavedFragment = PaperIO.getStateApiariesControls()
            Paper.book().delete("state_apiaries_controls")

            etSearchName?.setText(typeSavedFragment.searchName)
            btnFragmentMyPlacesControlsObjectsDateFrom?.text = typeSavedFragment.dateFrom
            btnFragmentMyPlacesControlsObjectsDateTo?.text = typeSavedFragment.dateTo
            chkbxFragmentMyplacesControlsObjectsHide?.run {
                // isHidden must be non-null in the saved state, or the non-null assertion throws.
                isChecked = typeSavedFragment.isHidden!!
            }
        }

        imgBtnFragmentMyPlacesControlsObjectBack?.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())?.commit()
            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE
        }

        // Resetting both pressed flags stops the next date pick from being checked against a value
        // chosen before the clear, until both dates have been picked again.
        btnClearControlsApiaries?.setOnClickListener {
            etSearchName?.text?.clear()
            btnFragmentMyPlacesControlsObjectsDateFrom?.text = ""
            btnFragmentMyPlacesControlsObjectsDateTo?.text = ""
            chkbxFragmentMyplacesControlsObjectsHide?.isChecked = false
            isPressedDataFrom = false
            isPressedDataTo = false

            isClear = true
        }

        // The picker only calls back after the user picks a date, so datePickerInput is already
        // set to this button's id by then even though it is assigned after show.
        btnFragmentMyPlacesControlsObjectsDateFrom?.setOnClickListener {
            showDatePicker()
            datePickerInput = it.id
        }

        btnFragmentMyPlacesControlsObjectsDateTo?.setOnClickListener {
            showDatePicker()
            datePickerInput = it.id
        }

        btnFragmentMyPlacesControlsObjectApplay?.setOnClickListener(ApplyFilterClickListener(this))
    }

    /**
     * Holds the id of the button that opened the picker, so onDate knows which field to fill.
     */
    private var datePickerInput: Int? = null

    private var toast: Toast? = null

    /**
     * Seeds the picker with today's year, zero-based month and day, which DatePickerFragment reads
     * from its arguments.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()
        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args
        date.setCallBack(onDate)
        date.show(fragmentManager!!, "Date Picker")
    }

    private var dateFrom: Int? = null
    private var dateTo: Int? = null
    private var isPressedDataFrom = false
    private var isPressedDataTo = false
    var isClear = false

    /**
     * Each date is encoded as year*10000 + month*100 + day, using the one-based month. For
     * example, month index 4 (shown as 5) and day 7 give year*10000 + 507, so later days always
     * give larger numbers.
     */
    private val onDate = DatePickerDialog.OnDateSetListener { view, year, month, day ->
        when (datePickerInput) {
            R.id.btn_fragment_myplaces_controls_objects_date_from -> {
                btnFragmentMyPlacesControlsObjectsDateFrom?.text = "$year" + "-" + "${month + 1}" + "-" + "$day"
                btnFragmentMyPlacesControlsObjectsDateFrom?.hint = ""
                isPressedDataFrom = true
                // Encoded as yyyyMMdd so that dates compare numerically
                dateFrom = year * 10000 + (month + 1) * 100 + day

                // The check runs only once both dates have been picked. Equal dates are rejected
                // as well, because the test is >=.
                if (isPressedDataFrom && isPressedDataTo) if (dateFrom!! >= dateTo!!) {
                    btnFragmentMyPlacesControlsObjectsDateFrom?.text = ""
                    toast = Toast.makeText(view.context, "Wrong date!", Toast.LENGTH_LONG)
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    toast?.show()
                    // Setting 1 puts dateFrom below any encoded date, so the next To pick passes
                    // the comparison. isPressedDataFrom stays true.
                    dateFrom = 1
                }
            }

            R.id.btn_fragment_myplaces_controls_objects_date_to -> {
                btnFragmentMyPlacesControlsObjectsDateTo?.text = "$year" + "-" + "${month + 1}" + "-" + "$day"
                btnFragmentMyPlacesControlsObjectsDateTo?.hint = ""
                isPressedDataTo = true
                dateTo = year * 10000 + (month + 1) * 100 + day

                // Same check as for From, but here the rejected field is To.
                if (isPressedDataFrom && isPressedDataTo) if (dateFrom!! >= dateTo!!) {
                    btnFragmentMyPlacesControlsObjectsDateTo?.text = ""
                    toast = Toast.makeText(view.context,
                            ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(R.string.Wrong), Toast.LENGTH_LONG)
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    toast?.show()
                    // 999999999 is above any eight-digit encoded date, so the next From pick
                    // passes the comparison.
                    dateTo = 999999999
                }
            }
        }
        // Cleared after every callback, so a stray callback without a fresh button press matches
        // no branch.
        datePickerInput = null
    }

    /**
     * Mirrors the back button: it replaces this screen with MyPlacesFragment and makes the main
     * toolbar visible again.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())?.commit()
        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE
    }
}
