/*
 * Lets the user filter their own events by name, shape type and dates, then sends the filter and
 * hands the results back to the places screen. initialization binds the views, restores a saved
 * form state once if one is stored, and wires the buttons. The shape button opens a list dialog
 * whose choice comes back through clickOnItem. Each date button opens a picker whose result comes
 * back through ondate, routed by datePickerInput. Apply passes the form values to the presenter;
 * when presenter.events delivers an EventRespons, the results and current form texts are saved
 * through PaperIO, and the fragment is replaced by MyPlacesFragment with the main toolbar made
 * visible.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_plats

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.arch.DialogCustomListView
import com.evrinex.bee.core.arch.DialogDataAdapter
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.my_places.controls.ModelStateForPlatControl
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

import java.util.Calendar

import quaririx.com.masterovik.utils.observe
import quaririx.com.urger.ApplicationLanguageHelper

class MyPlacesControlsPlatsFragment : BaseFragment<MyPlacesControlsPlatsPresenter>(), DialogDataAdapter.RecyclerViewItemClickListener, OnBackPressed, View.OnClickListener {

    override fun layout() = R.layout.fragment_myplaces_controls_plats

    private var btnShape: Button? = null
    private var imgbtnFragmentMyplacesControlsPlatBack: ImageButton? = null
    var btn_fragment_myplaces_controls_plat_date_from: Button? = null
    var btn_fragment_myplaces_controls_plat_date_to: Button? = null
    private var btnFragmentMyplacesControlsPlatApply: Button? = null
    var btn_clear_control_plats: Button? = null
    var btn_fragment_myplaces_controls_plat_date_creation: Button? = null
    private var etSearchPlatName: EditText? = null
    private var isPressedDataFrom: Boolean? = false
    private var isPressedDataTo: Boolean? = false
    /**
     * Id of the date button that opened the picker; ondate uses it to choose which button receives
     * the date, then resets it to null.
     */
    private var datePickerInput: Int? = null
    private var meaning: String = "meaning"
    /**
     * Localized labels in the same order as imagesShapes and as the indices clickOnItem maps to
     * type: 0 circle, 1 rectangle, 2 polygon. The shape button shows these labels, and restore
     * looks the saved label up here to recover its index.
     */
    private var shapeItems: Array<String> = arrayOf(
            ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(R.string.circle),
            ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(R.string.rectangle),
            ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(R.string.polygon)
    )
    private var imagesShapes: IntArray = intArrayOf(
            R.drawable.google_maps_circle,
            R.drawable.google_maps_rect,
            R.drawable.google_maps_form
    )
    private var dateFrom: Int? = null
    private var dateTo: Int? = null
    private var toast: Toast? = null
    private var customDialog: DialogCustomListView? = null
    /**
     * Shape type sent by Apply; it stays null until a shape is chosen and is reset to null by
     * Clear.
     */
    var type: String? = null

    /**
     * Same navigation as the back image button: puts MyPlacesFragment into frame_container and
     * makes the main drawer toolbar visible again.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())
                ?.commit()
        val hostActivity = this.activity as AppCompatActivity
        val toolbar = hostActivity.findViewById<Toolbar>(R.id.toolbar_main_drawer)
        toolbar?.visibility = View.VISIBLE

    }

    /**
     * Called by the shape list dialog and by state restore. selectedItem is a position in
     * shapeItems; any other value, such as -1 from indexOf, leaves both the button text and type
     * unchanged. The dialog is dismissed in every case; during restore customDialog is still null,
     * so the dismiss does nothing.
     */
    override fun clickOnItem(data: String, selectedItem: Int) {
        when (selectedItem) {
            0 -> {
                btnShape?.text = data
                type = "Circle"
            }
            1 -> {
                btnShape?.text = data
                type = "Rectangle"
            }
            2 -> {
                btnShape?.text = data
                type = "Polygon"
            }
        }
        customDialog?.dismiss()
    }


    /**
     * Receives the picked date; monthOfYear is zero-based, so picking 5 March 2021 writes
     * "2021-3-5" (no zero padding) into the button that datePickerInput names.
     */
    var ondate: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
        when (datePickerInput) {
            R.id.btn_date_creation_plat -> {
                btn_fragment_myplaces_controls_plat_date_creation?.text =
                        "$year-${monthOfYear + 1}-$dayOfMonth"
            }

            R.id.btn_fragment_myplaces_controls_plat_date_from -> {
                btn_fragment_myplaces_controls_plat_date_from?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
                btn_fragment_myplaces_controls_plat_date_from?.hint = ""
                isPressedDataFrom = true
                dateFrom = year + (monthOfYear + 1) + dayOfMonth
            }
            R.id.btn_fragment_myplaces_controls_plat_date_to -> {
                btn_fragment_myplaces_controls_plat_date_to?.text =
                        "$year-${monthOfYear + 1}-$dayOfMonth"
                btn_fragment_myplaces_controls_plat_date_to?.hint = ""
                isPressedDataTo = true
                dateTo = year + (monthOfYear + 1) + dayOfMonth

            }
        }
        // Reset so that a later callback without a fresh button click writes into no button.
        datePickerInput = null

    }

    /**
     * Only the three date buttons register this listener, so the picker opens with datePickerInput
     * set to the clicked button's id.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_date_creation_plat -> datePickerInput = view.id
            R.id.btn_fragment_myplaces_controls_plat_date_from -> datePickerInput = view.id
            R.id.btn_fragment_myplaces_controls_plat_date_to -> datePickerInput = view.id
        }
        showDatePicker()
    }

    /**
     * Views are bound first because the restore block and the listener setup below both go through
     * these fields.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = MyPlacesControlsPlatsPresenter(baseContext)
        etSearchPlatName = view.findViewById(R.id.etSearchPlatName)
        btnShape = view.findViewById(R.id.btn_shape_plat)
        btn_clear_control_plats = view.findViewById(R.id.btn_clear_control_plats)
        imgbtnFragmentMyplacesControlsPlatBack = view.findViewById(R.id.imgbtn_fragment_myplaces_controls_plat_back)
        btn_fragment_myplaces_controls_plat_date_creation = view.findViewById(R.id.btn_date_creation_plat)
        btn_fragment_myplaces_controls_plat_date_from = view.findViewById(R.id.btn_fragment_myplaces_controls_plat_date_from)
        btn_fragment_myplaces_controls_plat_date_to = view.findViewById(R.id.btn_fragment_myplaces_controls_plat_date_to)
        btnFragmentMyplacesControlsPlatApply = view.findViewById(R.id.btn_fragment_myplaces_controls_plat_applay)

        // Restores the form saved by the last successful filter; the key is deleted right after
        // reading, so this state is applied only once until the next successful filter saves it
        // again.
        if (Paper.book().exist("state_plats_controls")){
            val stateModelForPlatsControl = PaperIO.statePlatsControls
            Paper.book().delete("state_plats_controls")
            etSearchPlatName?.setText(stateModelForPlatsControl.searchName)
            btnShape?.setText(stateModelForPlatsControl.shape)
            // Sets type from the saved label: the label's index in shapeItems selects the same
            // case as a dialog pick, so an empty label or one saved under another language gives
            // -1 and type stays null.
            clickOnItem(stateModelForPlatsControl.shape.toString(), shapeItems.indexOf(stateModelForPlatsControl.shape))
            btn_fragment_myplaces_controls_plat_date_creation?.setText(stateModelForPlatsControl.dateCreated)
            btn_fragment_myplaces_controls_plat_date_from?.setText(stateModelForPlatsControl.dateFrom)
            btn_fragment_myplaces_controls_plat_date_to?.setText(stateModelForPlatsControl.dateTo)
        }

        btn_fragment_myplaces_controls_plat_date_creation?.setOnClickListener(this)
        btn_fragment_myplaces_controls_plat_date_from?.setOnClickListener(this)
        btn_fragment_myplaces_controls_plat_date_to?.setOnClickListener(this)

        imgbtnFragmentMyplacesControlsPlatBack?.setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())
                    ?.commit()
            val hostActivity = this.activity as AppCompatActivity
            val toolbar = hostActivity.findViewById<Toolbar>(R.id.toolbar_main_drawer)
            toolbar?.visibility = View.VISIBLE
        }
        btnShape?.setOnClickListener{
            showItems(shapeItems, imagesShapes)
        }

        // Clears every field and type, so a later Apply sends empty name and date strings and a
        // null type.
        btn_clear_control_plats?.setOnClickListener {
            etSearchPlatName?.text?.clear()
            btnShape?.text = ""
            btn_fragment_myplaces_controls_plat_date_creation?.text = ""
            btn_fragment_myplaces_controls_plat_date_from?.text = ""
            btn_fragment_myplaces_controls_plat_date_to?.text = ""
            type = null
        }

        btnFragmentMyplacesControlsPlatApply?.setOnClickListener {
            // Sends the form as shown: the dates are the button texts ("yyyy-M-d" or empty), and
            // ".0" is removed from the profile id, so an id printed as 42.0 is sent as "42".
            presenter.filterMyEvents(
                    PaperIO.token,
                    3,
                    PaperIO.profile.id.toString().replace(".0",""),
                    etSearchPlatName?.text.toString(),
                    type,
                    btn_fragment_myplaces_controls_plat_date_creation?.text.toString(),
                    btn_fragment_myplaces_controls_plat_date_from?.text.toString(),
                    btn_fragment_myplaces_controls_plat_date_to?.text.toString(),
                    "createdBy,shapeTreatmentEvent")

        }

        // Only a non-null EventRespons triggers navigation; other values are ignored and the form
        // stays open.
        observe(presenter.events,this){
            if (it != null){
                if (it is EventRespons){
                    // Results and form texts are both saved before the fragment is replaced, so
                    // the restore check at the top of initialization can refill the texts the next
                    // time this screen is built.
                    PaperIO.listEvents = it
                    val stateModelForPlatsControl = ModelStateForPlatControl(
                            searchName = etSearchPlatName?.text?.toString(),
                            shape = btnShape?.text.toString(),
                            dateCreated = btn_fragment_myplaces_controls_plat_date_creation?.text.toString(),
                            dateFrom = btn_fragment_myplaces_controls_plat_date_from?.text.toString(),
                            dateTo = btn_fragment_myplaces_controls_plat_date_to?.text.toString())
                    PaperIO.statePlatsControls = stateModelForPlatsControl
                    fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())
                            ?.commit()
                    val hostActivity = this.activity as AppCompatActivity
                    val toolbar = hostActivity.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                    toolbar?.visibility = View.VISIBLE                }
            }
        }
    }

    /**
     * Opens the picker preset to today: args carry Calendar's year, zero-based month and day, and
     * ondate is attached as the callback that routes the result by datePickerInput.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()
        /**
         * Set Up Current Date Into dialog
         */

        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args
        /**
         * Set Call back to capture selected date
         */

        date.setCallBack(ondate)
        date.show(fragmentManager!!, "Date Picker")
    }

    /**
     * Shows the given labels with their images in a dialog that reports a pick to clickOnItem
     * through this fragment. The dialog is kept in customDialog so clickOnItem can dismiss it, and
     * it is only created while an activity is attached. The window is made transparent and full
     * size after show.
     */
    private fun showItems(items: Array<String>, imeges: IntArray) {
        val res = DialogDataAdapter(meaning, items, imeges, this)
        customDialog = activity?.let { DialogCustomListView(it, res) }
        customDialog?.show()
        val window: Window? = customDialog?.window
        customDialog?.setCanceledOnTouchOutside(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(MATCH_PARENT, MATCH_PARENT)
    }

    override fun clickOnItemLanguage(data: String) {
        TODO("not implemented")
    }


}
