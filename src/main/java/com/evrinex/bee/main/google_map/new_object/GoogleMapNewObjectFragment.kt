/*
 * Form for a new map object at the position passed in the "LatLng" argument. The type is chosen
 * from a list dialog, and typeIds turns the list position into a type id. The optional end date
 * comes from DatePickerFragment. The hide checkbox, name and description are read directly by
 * CreateObjectClickListener when saving. Back replaces the screen with GoogleMapsFragment and
 * shows the drawer toolbar; a successful save does the same from the listener.
 */
package com.evrinex.bee.main.google_map.new_object

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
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

// New object at the point tapped on the map; saved by CreateObjectClickListener
class GoogleMapNewObjectFragment : BaseFragment<GoogleMapNewObjectPresenter>(),
    DialogDataAdapter.RecyclerViewItemClickListener {

    /**
     * Assigned in initialization and read by CreateObjectClickListener; reading them earlier
     * throws, because they are lateinit.
     */
    internal lateinit var cbHide: CheckBox
    internal lateinit var btnGoogleMapsNewObjectName: EditText
    internal lateinit var tvGoogleMapsNewObjectDescription: EditText
    internal var btnFragmentGoogleMapsNewObjectDateTo: Button? = null
    /**
     * null when no "LatLng" argument was given; the save then reports both coordinates as missing.
     */
    internal var latLng: LatLng? = null
    // object type id, 0 while none is chosen
    internal var type: Int = 0

    private var btnTypeNewObject: Button? = null
    private var customDialog: DialogCustomListView? = null
    private val meaning = "meaning"
    /**
     * The labels, imagesItems and typeIds are matched by position, so the three arrays must keep
     * the same order and length.
     */
    private val textItems = ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts).let {
        arrayOf(
            it.getString(R.string.apiaries),
            it.getString(R.string.people),
            it.getString(R.string.animals),
            it.getString(R.string.garden),
            it.getString(R.string.biohazard),
            it.getString(R.string.mushrooms),
            it.getString(R.string.health),
            it.getString(R.string.another)
        )
    }
    /**
     * One drawable per label, in the same order as textItems.
     */
    private val imagesItems = intArrayOf(
        R.drawable.object_beehouses,
        R.drawable.object_people,
        R.drawable.object_animals,
        R.drawable.object_garden,
        R.drawable.object_biohasard,
        R.drawable.object_mushrooms,
        R.drawable.object_plants_health,
        R.drawable.object_another
    )
    // type ids of the items above, as the map filter and EditObjectFragment map them
    private val typeIds = intArrayOf(1, 2, 3, 6, 5, 4, 4, 7)

    /**
     * The key parameter is stored as given, but initialization reads "LatLng", so callers must
     * pass that key.
     */
    companion object {
        @JvmStatic
        fun newInstance(key: String, latLng: LatLng) =
            GoogleMapNewObjectFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(key, latLng)
                }
            }
    }

    override fun layout() = R.layout.fragment_google_maps_new_object

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = GoogleMapNewObjectPresenter(baseContext)
        latLng = arguments?.getParcelable("LatLng")

        cbHide = view.findViewById(R.id.cb_new_object_hide)
        btnGoogleMapsNewObjectName = view.findViewById(R.id.et_new_object_name)
        tvGoogleMapsNewObjectDescription = view.findViewById(R.id.et_new_object_description)
        btnFragmentGoogleMapsNewObjectDateTo = view.findViewById(R.id.btn_new_object_date_to)
        btnTypeNewObject = view.findViewById(R.id.btn_new_object_type)

        // Type selection goes through the list dialog; the date button opens the single end-date
        // picker.
        btnTypeNewObject?.setOnClickListener { showItems() }
        btnFragmentGoogleMapsNewObjectDateTo?.setOnClickListener { showDatePicker() }
        view.findViewById<Button>(R.id.btn_new_object_save)
            .setOnClickListener(CreateObjectClickListener(this, view))
        view.findViewById<ImageButton>(R.id.imgbtn_new_object_back).setOnClickListener {
            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())
                ?.commit()
            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Builds a new dialog on each call; customDialog keeps the latest so clickOnItem can dismiss
     * it, and a tap outside closes it without changing the type.
     */
    private fun showItems() {
        val adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
        customDialog = activity?.let { DialogCustomListView(it, adapter) }
        customDialog?.setCanceledOnTouchOutside(true)
        customDialog?.show()
        customDialog?.findViewById<TextView>(R.id.tv_dialogcustom)?.setText(R.string.choose_object)
        customDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        customDialog?.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun clickOnItem(data: String, selectedItem: Int) {
        btnTypeNewObject?.text = data
        // Example: position 3 gives type 6, and positions 5 and 6 both give type 4.
        type = typeIds[selectedItem]
        customDialog?.dismiss()
    }

    override fun clickOnItemLanguage(data: String) {}

    /**
     * Unlike the event form, there is a single date and no range check. The month is shown 1-based
     * and without padding, e.g. month index 2 and day 9 show as year-3-9. fragmentManager!! throws
     * if the fragment is detached.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()
        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args
        date.setCallBack(DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            btnFragmentGoogleMapsNewObjectDateTo?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
        })
        date.show(fragmentManager!!, "Date Picker")
    }
}
