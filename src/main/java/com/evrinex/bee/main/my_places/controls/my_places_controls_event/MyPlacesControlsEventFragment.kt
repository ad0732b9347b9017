/*
 * Shows a filter form for the events list or the events archive, and returns to MyPlacesFragment
 * with the result. On opening, initialization restores any saved form state from Paper and wires
 * every button. The type and shape buttons open a list dialog whose selection comes back through
 * clickOnItem, and the date buttons open a picker whose result lands in ondate. Apply sends the
 * form to the presenter, picking the events call or the archive call by the int passed at
 * creation. When the matching presenter stream delivers an EventRespons, its observer stores the
 * list and a snapshot of the form in PaperIO, then replaces the container with a new
 * MyPlacesFragment.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_event

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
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
import com.evrinex.bee.main.my_places.controls.ModelStateForEventControl
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

import java.util.Calendar

import quaririx.com.masterovik.utils.observe
import quaririx.com.urger.ApplicationLanguageHelper

/**
 * Acts as the listener for dialog rows (clickOnItem), for the two date buttons (onClick) and for
 * the back key (onBackPressed).
 */
class MyPlacesControlsEventFragment : BaseFragment<MyPlacesControlsEventPresenter>(),
    DialogDataAdapter.RecyclerViewItemClickListener, View.OnClickListener, OnBackPressed {

    /**
     * Each showItems call creates a new dialog here, and clickOnItem dismisses whichever dialog is
     * current.
     */
    private var customDialog: DialogCustomListView? = null

    /**
     * Holds the view id of the date button that opened the picker. ondate reads it to choose the
     * target button, then sets it back to null.
     */
    private var datePickerInput: Int? = null

    /**
     * Says which list Apply filters and is read from the arguments. It stays 0 when the argument
     * is absent.
     */
    private var movedFromFragment: Int = 0
    /**
     * Set to 1 or 2 by choosing the first or second typeItems row, and to null by Clear. Both
     * presenter filter calls receive it.
     */
    var eventId: Int? = null

    /**
     * Holds the shape name "Circle", "Rectangle" or "Polygon" chosen in the shape dialog, and is
     * null after Clear.
     */
    var type: String? = null

    /**
     * Passed unchanged as the first argument of every DialogDataAdapter this fragment builds.
     */
    private var meaning: String = "meaning"
    /**
     * Localized labels are read once, when the fragment is constructed. The order matters:
     * clickOnItem maps index 0 to eventId 1 and index 1 to eventId 2, and the restore step finds
     * labels by their text.
     */
    private var typeItems: Array<String> = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(
            GrantExpertApp.appContexts
        )!!.getString(R.string.сhemical),
        ApplicationLanguageHelper.getLocalizedResources(
            GrantExpertApp.appContexts
        )!!.getString(R.string.аlowering)
    )
    /**
     * Icons for typeItems, matched by index.
     */
    private var imagesType: IntArray =
        intArrayOf(R.drawable.event_chemicals, R.drawable.event_flowering)

    /**
     * The order matters because clickOnItem adds 2 to a shape index, so circle, rectangle and
     * polygon land on cases 2, 3 and 4.
     */
    private var shapeItems: Array<String> = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(
            GrantExpertApp.appContexts
        )!!.getString(R.string.circle),
        ApplicationLanguageHelper.getLocalizedResources(
            GrantExpertApp.appContexts
        )!!.getString(R.string.rectangle),
        ApplicationLanguageHelper.getLocalizedResources(
            GrantExpertApp.appContexts
        )!!.getString(R.string.polygon)
    )
    /**
     * Icons for shapeItems, matched by index.
     */
    private var imagesShapes: IntArray =
        intArrayOf(R.drawable.google_maps_circle, R.drawable.google_maps_rect, R.drawable.google_maps_form)

    private var toast: Toast? = null



    private var etSearchEventName: EditText? = null
    private var btnType: Button? = null
    private var btnShape: Button? = null
    var btn_fragment_myplaces_controls_apiary_date_to: Button? = null
    private var btn_clear_control_event: Button? = null
    var btn_fragment_myplaces_controls_apiary_date_from: Button? = null
    private var imgbtnFragmentMyplacesControlsApiaryBack: ImageButton? = null
    private var btnFragmentMyplacesControlsApiaryApply: Button? = null
    private var isPressedDataFrom: Boolean? = false
    private var isPressedDataTo: Boolean? = false

    private var dateFrom: Int? = null
    private var dateTo: Int? = null


    /**
     * The layout resource this fragment gives BaseFragment.
     */
    override fun layout(): Int {
        return R.layout.fragment_myplaces_controls_event
    }


    companion object {

        /**
         * Stores the value under the caller's key, but initialization reads only
         * EXTRA_FRAGMENT_EVENTS_CONTROL. Callers must therefore use that key, with
         * VP_EVENTS_FRAGMENT or VP_EVENTS_ARCHIVE_FRAGMENT, for Apply to act.
         */
        @JvmStatic
        fun newInstance(keyFragment: String, fragment: Int): MyPlacesControlsEventFragment {
            val myFragment = MyPlacesControlsEventFragment()

            val args = Bundle()
            args.putInt(keyFragment, fragment)

            myFragment.arguments = args

            return myFragment
        }
    }

    /**
     * Builds a new presenter each run, so the observers registered at the end watch that
     * presenter's streams. The views must be found before the restore block, because that block
     * writes into them.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = MyPlacesControlsEventPresenter(baseContext)

        arguments?.let{
            movedFromFragment = it.getInt(EXTRA_FRAGMENT_EVENTS_CONTROL)
        }

        etSearchEventName = view.findViewById(R.id.etSearchEventName)
        btnType = view.findViewById(R.id.btn_type)
        btnShape = view.findViewById(R.id.btn_shape)
        btn_clear_control_event = view.findViewById(R.id.btn_clear_control_event)
        imgbtnFragmentMyplacesControlsApiaryBack =
            view.findViewById(R.id.imgbtn_fragment_myplaces_controls_event_back)
        btn_fragment_myplaces_controls_apiary_date_from =
            view.findViewById(R.id.btn_fragment_myplaces_controls_event_date_from)
        btn_fragment_myplaces_controls_apiary_date_to =
            view.findViewById(R.id.btn_fragment_myplaces_controls_event_date_to)
        btnFragmentMyplacesControlsApiaryApply =
            view.findViewById(R.id.btn_fragment_myplaces_controls_event_applay)


        // Restores the form saved by the last successful filter. The key is deleted right after
        // reading, so this check fails on later openings unless the key is written again.
        if(Paper.book().exist("state_event_controls")){
            val controlState = PaperIO.stateEventControls

            Paper.book().delete("state_event_controls")

            etSearchEventName?.setText(controlState.searchName)
            btnType?.setText(controlState.type)
            btnShape?.setText(controlState.shape)
            // Passes the saved labels through clickOnItem so that eventId and type are rebuilt,
            // not just the button text. Labels are found by text: a label equal to the second
            // typeItems entry gives index 1 and eventId 2. A label missing from the list, for
            // example one saved under another language, gives -1, which matches no case and leaves
            // the field unset.
            clickOnItem(controlState.type.toString(), typeItems.indexOf(controlState.type))
            clickOnItem(controlState.shape.toString(), shapeItems.indexOf(controlState.shape))
            btn_fragment_myplaces_controls_apiary_date_from?.setText(controlState.dateFrom)
            btn_fragment_myplaces_controls_apiary_date_to?.setText(controlState.dateTo)

        }


        btn_fragment_myplaces_controls_apiary_date_from?.setOnClickListener(this)
        btn_fragment_myplaces_controls_apiary_date_to?.setOnClickListener(this)

        // The back arrow does the same as onBackPressed: a new MyPlacesFragment replaces the
        // container and the main toolbar is shown again.
        imgbtnFragmentMyplacesControlsApiaryBack?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                fragmentManager?.beginTransaction()?.replace(
                    R.id.frame_container,
                    MyPlacesFragment()
                )?.commit()
                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE

            }
        })

        // Both selector buttons share one dialog flow, and clickOnItem tells type rows from shape
        // rows by whether the label is in shapeItems.
        btnType?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showItems(typeItems, imagesType)
            }
        })

        btnShape?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showItems(shapeItems, imagesShapes)
            }
        })

        // Clear empties the texts and resets eventId and type. The next Apply then sends null for
        // both and the emptied button texts as dates.
        btn_clear_control_event?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                etSearchEventName?.getText()?.clear()
                btnType?.text = ""
                btnShape?.text = ""
                btn_fragment_myplaces_controls_apiary_date_from?.text = ""
                btn_fragment_myplaces_controls_apiary_date_to?.text = ""
                eventId = null
                type = null
            }
        })

        btnFragmentMyplacesControlsApiaryApply?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // the profile id comes as a floating-point number, drop its ".0" suffix
                val proprietorId = PaperIO.profile.id.toString().replace(".0", "")

                // If movedFromFragment is 0 or any value other than the two constants, neither
                // branch runs and no request is sent.
                when (movedFromFragment) {
                    VP_EVENTS_FRAGMENT -> {
                        // Dates are sent as the button text, either in the year-month-day form
                        // written by ondate or as whatever the restore step or Clear left there.
                        presenter.filterMyEvents(
                            PaperIO.token,
                            1,
                            eventId,
                            proprietorId,
                            etSearchEventName?.text.toString(),
                            type,
                            null,
                            btn_fragment_myplaces_controls_apiary_date_from?.text.toString(),
                            btn_fragment_myplaces_controls_apiary_date_to?.text.toString(),
                            "createdBy,shapeTreatmentEvent"
                        )
                    }
                    VP_EVENTS_ARCHIVE_FRAGMENT -> {
                        presenter.filterMyEventsForArchive(
                            PaperIO.token,
                            2,
                            eventId,
                            proprietorId,
                            etSearchEventName?.text.toString(),
                            type,
                            null,
                            btn_fragment_myplaces_controls_apiary_date_from?.text.toString(),
                            btn_fragment_myplaces_controls_apiary_date_to?.text.toString(),
                            "createdBy,shapeTreatmentEvent"
                        )

                    }
                }

            }
        })

        // Only an EventRespons value acts; anything else is ignored. The snapshot saved here
        // stores the labels shown on the buttons, not eventId or type, which is why the restore
        // step must map them back through clickOnItem.
        presenter.eventsForArchive.observe(this) {
            when (it) {
                is EventRespons -> {

                    PaperIO.listEventsToArchive = it

                    PaperIO.stateEventControls = ModelStateForEventControl(
                        etSearchEventName?.text?.toString(),
                        btnType?.text.toString(),
                        btnShape?.text.toString(),
                        null,
                        btn_fragment_myplaces_controls_apiary_date_from?.text.toString(),
                        btn_fragment_myplaces_controls_apiary_date_to?.text.toString()
                    )

                    fragmentManager?.beginTransaction()?.replace(
                        R.id.frame_container,
                        MyPlacesFragment()
                    )?.commit()
                    (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE

                }

                else -> return@observe
            }
        }

        // Takes the same steps as the archive observer but fills PaperIO.listEvents, so each
        // stream feeds its own list.
        presenter.events.observe(this) {
            when (it) {
                is EventRespons -> {

                    PaperIO.listEvents = it

                    PaperIO.stateEventControls = ModelStateForEventControl(
                        etSearchEventName?.text?.toString(),
                        btnType?.text.toString(),
                        btnShape?.text.toString(),
                        null,
                        btn_fragment_myplaces_controls_apiary_date_from?.text.toString(),
                        btn_fragment_myplaces_controls_apiary_date_to?.text.toString()
                    )

                    fragmentManager?.beginTransaction()?.replace(
                        R.id.frame_container,
                        MyPlacesFragment()
                    )?.commit()
                    (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE

                }

                else -> return@observe
            }
        }

    }

    /**
     * Opens the picker preset to the current year, month and day from Calendar, with ondate as the
     * callback. onClick must set datePickerInput first, or the chosen date is dropped.
     */
    private fun showDatePicker() {
        var date = DatePickerFragment()
        var calender = Calendar.getInstance()

        var args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args

        date.setCallBack(ondate)
        date.show(fragmentManager!!, "Date Picker")
    }

    /**
     * Writes the picked date as year-(month+1)-day with no zero padding. DatePicker months start
     * at 0, so a pick of month 0, day 5 produces the segments 1 and 5.
     */
    var ondate = object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
            when (datePickerInput) {
                R.id.btn_fragment_myplaces_controls_event_date_from -> {
                    btn_fragment_myplaces_controls_apiary_date_from?.setText(
                        year.toString() + "-" + (month + 1).toString() + "-" + dayOfMonth.toString()
                    )
                    btn_fragment_myplaces_controls_apiary_date_from?.hint = ""
                    isPressedDataFrom = true
                    dateFrom = (month + 1) + year + dayOfMonth

                }
                R.id.btn_fragment_myplaces_controls_event_date_to -> {
                    btn_fragment_myplaces_controls_apiary_date_to?.setText(
                        year.toString() + "-" + (month + 1).toString() + "-" + dayOfMonth.toString()
                    )
                    btn_fragment_myplaces_controls_apiary_date_to?.hint = ""
                    isPressedDataTo = true
                    dateTo = (month + 1) + year + dayOfMonth
                }
            }
            // Reset so that a later callback without a new button click changes neither field.
            datePickerInput = null
        }
    }

    /**
     * The dialog is created only when the fragment has an activity; otherwise customDialog becomes
     * null and nothing is shown. It is shown before its window gets a transparent background and
     * full-screen size, and a tap outside cancels it.
     */
    private fun showItems(items: Array<String>, imeges: IntArray) {
        var adapter = DialogDataAdapter(meaning, items, imeges, this)
        customDialog = activity?.let {
            DialogCustomListView(
                it,
                adapter
            )
        }


        customDialog?.show()
        val window = customDialog?.window

        customDialog?.setCanceledOnTouchOutside(true)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

    }

    override fun clickOnItem(data: String, selectedItem: Int) {
        // Type and shape labels share one callback, so shape indices are shifted by 2 to keep the
        // cases apart. For example, picking polygon, index 2 in shapeItems, gives case 4 and type
        // "Polygon".
        when (if (data in shapeItems) selectedItem + 2 else selectedItem) {
            0 -> {
                this.btnType?.text = data
                eventId = 1
            }
            1 -> {
                this.btnType?.text = data
                eventId = 2
            }
            2 -> {
                this.btnShape?.text = data
                type = "Circle"
            }
            3 -> {
                this.btnShape?.text = data
                type = "Rectangle"
            }
            4 -> {
                this.btnShape?.text = data
                type = "Polygon"
            }
        }
        // Any selection dismisses the dialog, including one that matches no case.
        customDialog?.dismiss()
    }

    override fun clickOnItemLanguage(data: String) {
        TODO("not implemented")
    }

    /**
     * Records which date button was pressed. The picker opens for any click, and an unknown id
     * leaves datePickerInput null, so ondate writes nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_fragment_myplaces_controls_event_date_from -> {
                datePickerInput = view?.id
            }
            R.id.btn_fragment_myplaces_controls_event_date_to -> {
                datePickerInput = view.id
            }
        }
        showDatePicker()
    }

    /**
     * Going back creates a fresh MyPlacesFragment in the container rather than popping the back
     * stack, and shows the main toolbar again.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(
            R.id.frame_container,
            MyPlacesFragment()
        )?.commit()
        (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility = View.VISIBLE
    }
}

/**
 * The argument key from which initialization reads movedFromFragment.
 */
const val EXTRA_FRAGMENT_EVENTS_CONTROL = "extra_fragment"
/**
 * Values for that argument: when Apply is pressed, 1 selects filterMyEvents and 2 selects
 * filterMyEventsForArchive.
 */
const val VP_EVENTS_FRAGMENT = 1
const val VP_EVENTS_ARCHIVE_FRAGMENT = 2
