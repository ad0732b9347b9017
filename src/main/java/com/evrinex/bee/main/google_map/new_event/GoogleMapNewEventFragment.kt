/*
 * Form for a new event on a shape drawn on the map. The shape arrives in the arguments and is kept
 * in fields that CreateEventClickListener reads, together with the form views, when saving. The
 * event type and the processing type are picked from the same list dialog. Dates come from
 * DatePickerFragment, with a check that the start is not after the end. Times come from
 * TimeFromClickListener and TimeToClickListener. Both the back button and a successful save
 * replace the screen with GoogleMapsFragment and show the drawer toolbar again.
 */
package com.evrinex.bee.main.google_map.new_event

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.gms.maps.model.LatLng
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.arch.DialogCustomListView
import com.evrinex.bee.core.arch.DialogDataAdapter
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.utils.DatePickerFragment
import java.util.Calendar
import quaririx.com.urger.ApplicationLanguageHelper

// New event on the shape drawn on the map; saved by CreateEventClickListener
class GoogleMapNewEventFragment : BaseFragment<GoogleMapNewEventPresenter>(),
    DialogDataAdapter.RecyclerViewItemClickListener {

    internal lateinit var btnFragmentGoogleMapsNewevent: Button
    internal lateinit var etNewEventName: EditText
    internal lateinit var tvNewEventDescription: EditText
    internal lateinit var etCultivatedCrop: EditText
    internal lateinit var etChemicalName: EditText
    internal var btnFragmentGoogleMapsNewEventDateFrom: Button? = null
    internal var btnFragmentGoogleMapsNewEventDateTo: Button? = null
    internal var btnNewEventTimeFrom: TextView? = null
    internal var btnNewEventTimeTo: TextView? = null

    // "polygon" or "rectangle" with their corner points, or "circle" with its center and radius
    internal var typeShape: String = ""
    /**
     * Filled from the "listPoints" argument; it stays empty for a circle.
     */
    internal var pointsForRectangle: ArrayList<LatLng> = arrayListOf()
    internal var center: LatLng? = null
    internal var radius: Double = 0.0
    /**
     * Rebuilt by CreateEventClickListener from the shape fields just before each request.
     */
    internal var coords: ArrayList<String> = arrayListOf()
    /**
     * eventID stays null until an event type is chosen, and typeProcessing stays null until a
     * processing type is chosen; the save check only looks at the type button label and the name.
     */
    internal var eventID: Int? = null
    internal var typeProcessing: String? = null

    private var btnTypeProcessing: Button? = null
    private var customDialog: DialogCustomListView? = null
    /**
     * Kept across picker dialogs so that a second pick can be compared with the first.
     */
    private var dateFrom = 0
    private var dateTo = 0
    private val meaning = "meaning"
    /**
     * Labels are read from the app's localized resources when the fragment is constructed; their
     * positions drive eventID in clickOnItem.
     */
    private val textItems = ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts).let {
        arrayOf(it.getString(R.string.сhemical), it.getString(R.string.аlowering), it.getString(R.string.plat))
    }
    /**
     * The third event type has no picture, so it is given as 0.
     */
    private val imagesItems = intArrayOf(R.drawable.event_chemicals, R.drawable.event_flowering, 0)
    /**
     * typesProcessing also tells clickOnItem which of the two dialogs a selection came from.
     */
    private val typesProcessing = ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts).let {
        arrayOf(it.getString(R.string.ground), it.getString(R.string.air), it.getString(R.string.fertigation))
    }

    /**
     * The key parameters are stored as given, but initialization reads the fixed keys
     * "listPoints", "typeShape", "LatLng" and "radius", so callers must pass those names.
     */
    companion object {
        @JvmStatic
        fun newInstance(keyPoints: String, keyShape: String, points: ArrayList<LatLng>, typeShape: String) =
            GoogleMapNewEventFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(keyPoints, points)
                    putString(keyShape, typeShape)
                }
            }

        @JvmStatic
        fun newInstance(
            keyLatLng: String,
            keyRadius: String,
            keyShape: String,
            center: LatLng,
            radius: Double,
            typeShape: String
        ) =
            GoogleMapNewEventFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(keyLatLng, center)
                    putDouble(keyRadius, radius)
                    putString(keyShape, typeShape)
                }
            }
    }

    override fun layout() = R.layout.fragment_google_maps_new_event

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = GoogleMapNewEventPresenter(baseContext)
        arguments?.let {
            // Missing arguments leave the defaults: an empty typeShape, an empty point list, a
            // null center and radius 0.0, the default of getDouble.
            typeShape = it.getString("typeShape") ?: ""
            it.getParcelableArrayList<LatLng>("listPoints")?.let { points -> pointsForRectangle = points }
            center = it.getParcelable("LatLng")
            radius = it.getDouble("radius")
        }

        btnFragmentGoogleMapsNewevent = view.findViewById(R.id.btn_new_event_type)
        etNewEventName = view.findViewById(R.id.et_new_event_name)
        tvNewEventDescription = view.findViewById(R.id.et_new_event_description)
        etCultivatedCrop = view.findViewById(R.id.et_new_event_crop)
        etChemicalName = view.findViewById(R.id.et_new_event_chemical)
        btnTypeProcessing = view.findViewById(R.id.btn_new_event_processing)
        btnFragmentGoogleMapsNewEventDateFrom = view.findViewById(R.id.btn_new_event_date_from)
        btnFragmentGoogleMapsNewEventDateTo = view.findViewById(R.id.btn_new_event_date_to)
        btnNewEventTimeFrom = view.findViewById(R.id.btn_new_event_time_from)
        btnNewEventTimeTo = view.findViewById(R.id.btn_new_event_time_to)

        // Both lists use showItems; the processing list passes an empty image array.
        btnFragmentGoogleMapsNewevent.setOnClickListener { showItems(textItems, imagesItems, R.string.choose_event) }
        btnTypeProcessing?.setOnClickListener { showItems(typesProcessing, intArrayOf(), R.string.choose_process) }
        btnFragmentGoogleMapsNewEventDateFrom?.setOnClickListener { showDatePicker(true) }
        btnFragmentGoogleMapsNewEventDateTo?.setOnClickListener { showDatePicker(false) }
        btnNewEventTimeFrom?.setOnClickListener(TimeFromClickListener(this))
        btnNewEventTimeTo?.setOnClickListener(TimeToClickListener(this))
        view.findViewById<Button>(R.id.btn_new_event_save)
            .setOnClickListener(CreateEventClickListener(this, view))
        // Back discards the form and returns to the map without sending anything.
        view.findViewById<ImageButton>(R.id.imgbtn_new_event_back).setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())
                ?.commit()
            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Each call builds a new dialog and stores it in customDialog, so dismiss in clickOnItem
     * closes the latest one. A tap outside the dialog closes it without changing the current
     * selection.
     */
    private fun showItems(items: Array<String>, images: IntArray, title: Int) {
        val adapter = DialogDataAdapter(meaning, items, images, this)
        customDialog = activity?.let { DialogCustomListView(it, adapter) }
        customDialog?.setCanceledOnTouchOutside(true)
        customDialog?.show()
        customDialog?.findViewById<TextView>(R.id.tv_dialogcustom)?.setText(title)
        customDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        customDialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun clickOnItem(data: String, selectedItem: Int) {
        // A label found in typesProcessing means the processing dialog was used; any other label
        // came from the event-type dialog.
        if (data in typesProcessing) {
            btnTypeProcessing?.text = data
            typeProcessing = data
        } else {
            btnFragmentGoogleMapsNewevent.text = data
            // event type ids: 1 chemical treatment, 2 melliferous flowering, 3 land plot
            eventID = selectedItem + 1
        }
        customDialog?.dismiss()
    }

    /**
     * Language selection from the shared adapter interface has no effect here.
     */
    override fun clickOnItemLanguage(data: String) {}

    /**
     * Opens the picker preset to today. isFrom chooses which button and which stored value the
     * pick updates.
     */
    private fun showDatePicker(isFrom: Boolean) {
        val date = DatePickerFragment()
        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args
        date.setCallBack(DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            val button = if (isFrom) btnFragmentGoogleMapsNewEventDateFrom else btnFragmentGoogleMapsNewEventDateTo
            // comparable yyyymmdd value; 0 while a date is not set
            val picked = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth
            if (isFrom) dateFrom = picked else dateTo = picked
            // Example: if the end is already set and the newly picked start has a larger yyyymmdd
            // value, the start goes back to 0, its button is cleared and a toast is shown, while
            // the end is kept. The same happens the other way round for an end earlier than the
            // start.
            if (dateFrom != 0 && dateTo != 0 && dateFrom > dateTo) {
                if (isFrom) dateFrom = 0 else dateTo = 0
                button?.text = ""
                Toast.makeText(context, getString(R.string.Wrong), Toast.LENGTH_LONG).show()
            } else {
                // The month is shown 1-based and without zero padding, e.g. month index 2 and day
                // 9 show as year-3-9.
                button?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
            }
        })
        // fragmentManager!! throws if the fragment is not attached.
        date.show(fragmentManager!!, "Date Picker")
    }
}
