/*
 * Shows a form for editing an existing event, filled from the EventModel and event id passed in
 * the arguments, and sends the edited values as an EditEventRequest through EditEventPresenter.
 * The type and processing buttons open a list dialog, and taps in that dialog come back through
 * clickOnItem. The two date buttons go through onClick, showDatePicker and the ondate listener,
 * with datePickerInput recording which button asked. Saving shows the activity progress bar. The
 * presenter's changedEvent LiveData then delivers either a response, which returns the user to the
 * screen named by movedFromFragment, or an error string shown as a snack, and both paths hide the
 * progress bar.
 */
package com.evrinex.bee.main.google_map.edit_event

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.arch.DialogCustomListView
import com.evrinex.bee.core.arch.DialogDataAdapter
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.main.google_map.edit_object.MY_PLACE_ARCHIVE_FRAGMENT
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.net.edit_event_request.EditEventRequest
import com.evrinex.bee.net.response.edit_event_response.EditEventResponse
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.paper.PaperIO

import java.text.SimpleDateFormat
import java.util.Calendar

import quaririx.com.masterovik.utils.observe
import quaririx.com.urger.ApplicationLanguageHelper

/**
 * Acts as the item listener of the list dialog and as the click listener of both date buttons, so
 * the callbacks below are reached through the adapter and the buttons rather than called directly.
 */
class EditEventFragment : BaseFragment<EditEventPresenter>(),
    DialogDataAdapter.RecyclerViewItemClickListener, View.OnClickListener {
    /**
     * Event being edited, read from the arguments; it pre-fills the form and supplies the id and
     * status sent on save.
     */
    private var eventModel: EventModel? = null
    private val meaning = "meaning"
    /**
     * Type id sent as the second request field; it starts from the eventId argument and is
     * replaced by 1, 2 or 3 when an event type is picked in the dialog.
     */
    private var eventID: Int? = null
    /**
     * Code of the screen that opened this one; 1 or 2 (MY_PLACE_FRAGMENT,
     * MY_PLACE_ARCHIVE_FRAGMENT) lead back to MyPlacesFragment, anything else to
     * GoogleMapsFragment.
     */
    private var movedFromFragment = 0
    /**
     * Must be present in the arguments, otherwise reading it in initialization throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var eventId: String
    private var customDialog: DialogCustomListView? = null
    private var btnFragmentGoogleMapsNewEventDateFrom: Button? = null
    private var btnFragmentGoogleMapsNewEventDateTo: Button? = null
    /**
     * Id of the date button that opened the picker, or null; the picker callback fills only the
     * button named here and then clears it.
     */
    private var datePickerInput: Int? = null
    /**
     * Picked dates as year*10000 + month*100 + day, null until picked; a later date always gives a
     * larger number, so plain Int comparison orders them.
     */
    private var dateFrom: Int? = null
    private var dateTo: Int? = null
    private var toast: Toast? = null
    /**
     * Event type labels, built from the app's localized resources when the fragment is created;
     * positions 0 to 2 map to type ids 1 to 3 in clickOnItem.
     */
    private var textItems = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(
            R.string.сhemical
        ),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(
            R.string.аlowering
        ),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(
            R.string.plat
        ),

        )
    /**
     * Processing type labels; clickOnItem recognises them by content and shifts their position by
     * 3 to tell them apart from event types.
     */
    private var typesProcessing = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(
            R.string.ground
        ),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(
            R.string.air
        ),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(
            R.string.fertigation
        ),
    )
    /**
     * Icons for textItems, matched by position.
     */
    private var imagesItems = intArrayOf(
        R.drawable.event_chemicals,
        R.drawable.event_flowering,
        0,
    )
    /**
     * Passed as the icon list for the processing dialog.
     */
    private var imagesItemsEmpty = intArrayOf()


    companion object {
        @JvmStatic
        fun newInstance(
            keyFragment: String,
            keyObject: String,
            apiary: EventModel,
            fragment: Int,
            keyEventId: String,
            eventId: String
        ) =
            EditEventFragment().apply {
                // The caller chooses the keys, but initialization reads only
                // EXTRA_FRAGMENT_EDIT_EVENT, EXTRA_EVENT_ID and EXTRA_EVENT_MODEL, so callers must
                // pass those constants for the values to be found.
                arguments = Bundle().apply {
                    putInt(keyFragment, fragment)
                    putString(keyEventId, eventId)
                    putParcelable(keyObject, apiary)
                }
            }
    }

    override fun layout(): Int {
        return R.layout.fragment_edit_event
    }

    @SuppressLint("ResourceType")
    override fun initialization(view: View, isFirstInit: Boolean) {
        // A new presenter is created on every initialization, and the observer at the end
        // subscribes to that instance.
        presenter = EditEventPresenter(baseContext)
        // A missing key yields 0, which sends both back and post-save navigation to
        // GoogleMapsFragment.
        arguments?.let { movedFromFragment = it.getInt(EXTRA_FRAGMENT_EDIT_EVENT) }
        arguments?.getString(EXTRA_EVENT_ID)?.let { eventId = it }
        arguments?.getParcelable<EventModel>(EXTRA_EVENT_MODEL)?.let { eventModel = it }
        btnFragmentGoogleMapsNewEventDateFrom =
            view.findViewById<View>(R.id.btn_edit_event_date_from) as Button?
        btnFragmentGoogleMapsNewEventDateTo =
            view.findViewById<View>(R.id.btn_edit_event_date_to) as Button?
        btnFragmentGoogleMapsNewEventDateFrom?.setOnClickListener(this)
        btnFragmentGoogleMapsNewEventDateTo?.setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btnDelete)
            .setOnClickListener(NoOpClickListener)
        Log.d("myTag", eventModel.toString())
        requireView().findViewById<EditText>(R.id.et_edit_event_name).setText(eventModel?.name?.toString())
        requireView().findViewById<Button>(R.id.btn_type_edit_event)
            .setText(eventModel?.event?.name.toString())
        requireView().findViewById<EditText>(R.id.tv_edit_event_description)
            .setText(eventModel?.description?.toString())


        // Local variable that shadows the dateFrom field, which stays null until the picker sets
        // it; a null timeStart becomes the text "null", hence the second check.
        var dateFrom = eventModel?.timeStart.toString()
        if (dateFrom.isNotEmpty() && dateFrom != "null") {
            // Keeps only the text before the first space, dropping any time part, so the button
            // shows just the date.
            val dateSplit = dateFrom.split(" ").toTypedArray()
            val dateForButton = dateSplit[0]
            requireView().findViewById<Button>(R.id.btn_edit_event_date_from).setText(dateForButton)
        } else {
            dateFrom = ""
            requireView().findViewById<Button>(R.id.btn_edit_event_date_from).setText(dateFrom)
        }

        // Same handling as the start date, applied to timeEnd.
        var dateTo = eventModel?.timeEnd.toString()
        if (dateTo.isNotEmpty() && dateTo != "null") {
            val dateSplit = dateTo.split(" ").toTypedArray()
            val dateForButton = dateSplit[0]
            requireView().findViewById<Button>(R.id.btn_edit_event_date_to).setText(dateForButton)
        } else {
            dateTo = ""
            requireView().findViewById<Button>(R.id.btn_edit_event_date_to).setText(dateTo)
        }
        // Strips ".0" from ids that arrive as decimal text, e.g. "12.0" becomes "12" and then 12;
        // text that is still not an integer makes toInt throw NumberFormatException.
        this.eventID = eventId.replace(".0", "").toInt()
        requireView().findViewById<LinearLayout>(R.id.ll_extra_params).visibility = View.GONE
        // Both list buttons reuse showItems, and the title set in each handler tells the two
        // dialogs apart.
        requireView().findViewById<Button>(R.id.btn_type_edit_event).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_dialogcustom)?.setText(R.string.choose_event)
            showItems(textItems, imagesItems)
        }
        requireView().findViewById<Button>(R.id.type_processing).setOnClickListener {
            requireView().findViewById<TextView>(R.id.tv_dialogcustom)?.setText(R.string.choose_process)
            showItems(typesProcessing, imagesItemsEmpty)
        }
        // Leaves without saving: replaces this fragment with the screen it came from and makes the
        // main drawer toolbar visible again.
        requireView().findViewById<ImageButton>(R.id.imgbtn_edit_event_back).setOnClickListener {
            if (movedFromFragment == MY_PLACE_FRAGMENT || movedFromFragment == MY_PLACE_ARCHIVE_FRAGMENT) {
                fragmentManager?.beginTransaction()
                    ?.replace(R.id.frame_container, MyPlacesFragment())
                    ?.commit()

            } else {
                fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())
                    ?.commit()
            }
            val hideActionbar = activity as AppCompatActivity
            val checkToolbar =
                hideActionbar.findViewById<Toolbar>(R.id.toolbar_main_drawer)
            checkToolbar?.visibility = View.VISIBLE
        }
        // Collects the form, appends clock times to the date texts and sends the request; the
        // progress bar shown here is hidden by the changedEvent observer.
        requireView().findViewById<Button>(R.id.btn_edit_event_save).setOnClickListener {
            (activity as MainActivity).showProgressBar()
            val eventName = requireView().findViewById<EditText>(R.id.et_edit_event_name).text.toString()
            // Requires a status on the model: a null status turns into the text "null", which
            // toInt rejects with NumberFormatException.
            val status = eventModel?.status.toString().replace(".0", "").toInt()
            val description = requireView().findViewById<EditText>(R.id.tv_edit_event_description).text.toString()
            var dataStart = requireView().findViewById<Button>(R.id.btn_edit_event_date_from)?.text.toString()
            // A non-empty start date gets the current time, e.g. at 14:20 the button text is sent
            // followed by " 14:20"; an empty button sends an empty string.
            if (dataStart.isNotEmpty()) {
                val sdf = SimpleDateFormat("HH:mm")
                val calendar = Calendar.getInstance()
                val hourTime = sdf.format(calendar.time)
                dataStart += " $hourTime"
            }
            var dataEnd = requireView().findViewById<Button>(R.id.btn_edit_event_date_to)?.text.toString()
            // The end date gets the time one hour from now, e.g. 14:20 becomes 15:20; only the
            // clock part is formatted, so at 23:30 it gets 00:30 while the date text stays as
            // shown.
            if (dataEnd.isNotEmpty()) {
                val cal = Calendar.getInstance()
                cal.add(Calendar.HOUR, 1)
                val hour = cal.time
                val format = SimpleDateFormat("HH:mm")
                val hourTime = format.format(hour)
                dataEnd += " $hourTime"
            }
            val editEventRequest = EditEventRequest(
                eventName,
                eventID,
                status,
                description,
                dataStart,
                dataEnd
            )
            // The path id is the model's id with ".0" stripped, while eventID travels in the
            // request body as the chosen type id.
            presenter.editEvent(eventModel?.id.toString().replace(".0", ""), PaperIO.token, editEventRequest)

        }
        // Receives from the presenter either an EditEventResponse on success or a String message
        // on failure; success navigates back as the back button does, failure shows a snack, and
        // both end the progress bar.
        presenter.changedEvent.observe(this) { it ->
            if (it is EditEventResponse) {
                if (movedFromFragment == MY_PLACE_FRAGMENT || movedFromFragment == MY_PLACE_ARCHIVE_FRAGMENT) {
                    fragmentManager?.beginTransaction()
                        ?.replace(R.id.frame_container, MyPlacesFragment())
                        ?.commit()

                } else {
                    fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())
                        ?.commit()
                }
                val hideActionbar = activity as AppCompatActivity
                val checkToolbar =
                    hideActionbar.findViewById<Toolbar>(R.id.toolbar_main_drawer)
                checkToolbar?.visibility = View.VISIBLE
            }
            if(it is String) {
                onSnackError(view, it)
            }
            (activity as MainActivity).dismissProgressBar()
        }


    }





    /**
     * Builds a fresh adapter and dialog on each call and keeps the dialog in customDialog so
     * clickOnItem can dismiss it; this fragment is passed as the item listener.
     */
    private fun showItems(items: Array<String>, imeges: IntArray) {
        val dataAdapter = DialogDataAdapter(meaning, items, imeges, this)
        customDialog = activity?.let {
            DialogCustomListView(
                it,
                dataAdapter
            )
        }
        customDialog?.setCanceledOnTouchOutside(true)
        customDialog?.setCancelable(true)
        customDialog?.show()
        // The window is adjusted after show: transparent background, full width, wrapped height,
        // centred.
        val window = customDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.CENTER)

    }

    /**
     * Both dialogs report here. A label found in typesProcessing has its position shifted by 3, so
     * 0 to 2 are event types and 3 to 5 processing types; e.g. tapping the second processing entry
     * gives 1 + 3 = 4 and only updates the processing button text, while tapping the first event
     * type gives 0, shows its label and sets eventID to 1.
     */
    override fun clickOnItem(data: String, selectedItem: Int) {
        Log.d("myTag", selectedItem.toString())
        when (if (data in typesProcessing) selectedItem + 3 else selectedItem) {
            0 -> {
                requireView().findViewById<Button>(R.id.btn_type_edit_event).setText(data)
                this.eventID = 1
            }
            1 -> {
                requireView().findViewById<Button>(R.id.btn_type_edit_event).setText(data)
                this.eventID = 2

            }
            2 ->{
                requireView().findViewById<Button>(R.id.btn_type_edit_event).setText(data)
                this.eventID = 3
            }
            3 -> {
                requireView().findViewById<Button>(R.id.type_processing).setText(data)
            }
            4 -> {
                requireView().findViewById<Button>(R.id.type_processing).setText(data)
            }
            5 -> {
                requireView().findViewById<Button>(R.id.type_processing).setText(data)
            }
        }

        // Closes whichever dialog is open after any selection.
        customDialog?.dismiss()
    }

    override fun clickOnItemLanguage(data: String) {

    }


    /**
     * Opens the date picker with today's year, zero-based month and day in its arguments and
     * ondate as the callback; fragmentManager!! throws if the fragment is not attached.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()
        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender[Calendar.YEAR])
        args.putInt("month", calender[Calendar.MONTH])
        args.putInt("day", calender[Calendar.DAY_OF_MONTH])
        date.arguments = args
        date.setCallBack(ondate)
        date.show(fragmentManager!!, "Date Picker")
    }

    /**
     * Set once each date has been picked on this screen; the from/to comparison runs only when
     * both are true.
     */
    private var isPressedDataFrom = false
    private var isPressedDataTo = false
    /**
     * Writes the picked date into the button named by datePickerInput as year-month-day without
     * zero padding, stores its comparable number and checks the pair.
     */
    private var ondate: DatePickerDialog.OnDateSetListener =
        object : DatePickerDialog.OnDateSetListener {
            override fun onDateSet(
                view: DatePicker, year: Int, monthOfYear: Int,
                dayOfMonth: Int
            ) {
                if (datePickerInput == R.id.btn_edit_event_date_from) {
                    // DatePicker months are zero-based, hence + 1; month index 2 and day 5 show as
                    // "-3-5" after the year.
                    btnFragmentGoogleMapsNewEventDateFrom?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
                    btnFragmentGoogleMapsNewEventDateFrom?.hint = ""
                    isPressedDataFrom = true
                    // Comparable yyyymmdd value
                    dateFrom = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth
                    // A start on or after the end is rejected: the button is cleared back to its
                    // hint, a toast is shown and dateFrom becomes 1, lower than any real date, so
                    // the next end pick compares as valid.
                    if (isPressedDataFrom && isPressedDataTo) {
                        if (dateFrom!! >= dateTo!!) {
                            btnFragmentGoogleMapsNewEventDateFrom?.text = ""
                            btnFragmentGoogleMapsNewEventDateFrom?.hint = "__.__.____"
                            toast = Toast.makeText(
                                view.context,
                                "Wrong date!",
                                Toast.LENGTH_LONG
                            )
                            toast?.setGravity(Gravity.CENTER, 0, 0)
                            toast?.show()
                            dateFrom = 1
                        }
                    }

                } else if (datePickerInput == R.id.btn_edit_event_date_to) {
                    btnFragmentGoogleMapsNewEventDateTo?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
                    btnFragmentGoogleMapsNewEventDateTo?.hint = ""
                    isPressedDataTo = true
                    // Comparable yyyymmdd value
                    dateTo = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth
                    if (isPressedDataFrom && isPressedDataTo) {
                        // Mirror of the start check, where equal dates also fail because the test
                        // is >=; dateTo becomes 999999999, above any real date, so the next start
                        // pick compares as valid.
                        if (dateFrom!! >= dateTo!!) {
                            btnFragmentGoogleMapsNewEventDateTo?.text = ""
                            btnFragmentGoogleMapsNewEventDateTo?.hint = "__.__.____"
                            toast = Toast.makeText(
                                view.context,
                                "Wrong date!",
                                Toast.LENGTH_LONG
                            )
                            toast?.setGravity(Gravity.CENTER, 0, 0)
                            toast?.show()
                            dateTo = 999999999
                        }
                    }
                }
                // Cleared so that a later picker result with no button chosen changes nothing.
                datePickerInput = null
            }
        }


    /**
     * Records which date button was tapped before opening the picker; the picker opens for any
     * view that reaches here, but only these two ids give its result a target.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_edit_event_date_from -> datePickerInput = R.id.btn_edit_event_date_from
            R.id.btn_edit_event_date_to -> datePickerInput = R.id.btn_edit_event_date_to
        }
        showDatePicker()
    }
}

/**
 * Argument key for the code of the calling screen.
 */
const val EXTRA_FRAGMENT_EDIT_EVENT =
    "extra_fragment_edit_event"
/**
 * Value 1 in movedFromFragment sends navigation back to MyPlacesFragment.
 */
const val MY_PLACE_FRAGMENT =
    1
const val MAP_FRAGMENT =
    3
/**
 * Argument keys that initialization reads for the event id text and the parcelled EventModel.
 */
const val EXTRA_EVENT_ID =
    "extra_event_id"
const val EXTRA_EVENT_MODEL =
    "extra_event_model"
