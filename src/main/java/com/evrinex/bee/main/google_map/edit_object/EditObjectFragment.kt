/*
 * Shows a form for editing an existing map object from the ObjectModel in the arguments. It sends
 * the edited name, description, type, hidden flag and date as an EditObjectRequest through
 * EditObjectPresenter. The type button opens a list dialog whose taps come back through
 * clickOnItem and set the numeric type, and the single date button goes through onClick,
 * showDatePicker and the onDate listener. After save, changedObject delivers either a response,
 * which returns to the screen named by movedFromFragment, or an error string shown as a snack, and
 * either way the progress bar is hidden.
 */
package com.evrinex.bee.main.google_map.edit_object

import android.app.DatePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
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
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.net.edit_object_request.EditObjectRequest
import com.evrinex.bee.net.response.edit_object_response.EditObjectResponse
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.paper.PaperIO

import java.text.SimpleDateFormat
import java.util.Calendar

import quaririx.com.masterovik.utils.observe
import quaririx.com.urger.ApplicationLanguageHelper

class EditObjectFragment : BaseFragment<EditObjectPresenter>(), DialogDataAdapter.RecyclerViewItemClickListener, View.OnClickListener {

    private var objectModel: ObjectModel? = null
    private var title: String? = null
    private var btnFragmentGoogleMapsNewObjectDateTo: Button? = null
    private var dateFrom: Int? = null
    /**
     * Object type labels from localized resources, in the order clickOnItem maps to type ids; each
     * !! throws if the resource lookup returns null.
     */
    var textItems = arrayOf(
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.apiaries) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.people) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.animals) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.garden) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.biohazard) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.mushrooms) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.health) }!!,
        GrantExpertApp.appContexts.let { ApplicationLanguageHelper.getLocalizedResources(it)?.getString(R.string.another) }!!
    )
    /**
     * Icons for textItems, matched by position; both arrays hold eight entries.
     */
    var imagesItems = intArrayOf(
        R.drawable.object_beehouses,
        R.drawable.object_people,
        R.drawable.object_animals,
        R.drawable.object_garden,
        R.drawable.object_biohasard,
        R.drawable.object_mushrooms,
        R.drawable.object_plants_health,
        R.drawable.object_another
    )
    /**
     * Nullable flags read with !! in onDate; both start false.
     */
    private var isPressedDataFrom: Boolean? = false
    private var isPressedDataTo: Boolean? = false
    private var btnTypeEditEvent: Button? = null
    private var customDialog: DialogCustomListView? = null
    private var btnFragmentEditObjectSave: Button? = null
    /**
     * Object type id sent on save; it starts from the model's type id and changes when a type is
     * picked.
     */
    private var type: Int = 0
    /**
     * Calling-screen code: 1 or 2 lead back to MyPlacesFragment and hide the delete button,
     * anything else goes to GoogleMapsFragment.
     */
    private var movedFromFragment: Int = 0
    var meaning = "meaning"
    private var dateTo: Int? = null
    private var toast: Toast? = null

    companion object {
        @JvmStatic
        fun newInstance(
            keyFragment: String,
            keyObject: String,
            apiary: ObjectModel,
            fragment: Int
        ): EditObjectFragment {
            // Initialization reads only EXTRA_FRAGMENT_EDIT_OBJECT and EXTRA_OBJECT from these
            // arguments, so callers must use those constants as keys.
            val myFragment = EditObjectFragment()
            val args = Bundle()
            args.putInt(keyFragment, fragment)
            args.putParcelable(keyObject, apiary)
            myFragment.arguments = args
            return myFragment
        }
    }

    override fun layout() = R.layout.fragment_edit_object

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = EditObjectPresenter(baseContext)

        // A missing key gives 0, which routes navigation to GoogleMapsFragment and shows the
        // delete button.
        arguments?.let {
            movedFromFragment = it.getInt(EXTRA_FRAGMENT_EDIT_OBJECT)
        }

        arguments?.getParcelable<ObjectModel>(EXTRA_OBJECT)?.let {
            objectModel = it
        }
        arguments?.getString(EXTRA_TITLE)?.let {
            title = it
        }

        btnFragmentEditObjectSave = view.findViewById(R.id.btn_fragment_edit_object_save)
        btnFragmentGoogleMapsNewObjectDateTo = view.findViewById(R.id.btn_fragment_edit_object_date_to)

        btnTypeEditEvent = view.findViewById(R.id.btn_type_event_edit_object)
        btnTypeEditEvent?.setOnClickListener {
            this.view!!.findViewById<TextView>(R.id.tv_dialogcustom)?.setText(R.string.choose_object)
            showItems()
        }

        // The type id arrives as decimal text, e.g. "4.0" becomes "4" and then 4; a missing model
        // or type gives "null", which parseInt rejects with NumberFormatException, so a model with
        // a type is required.
        val objectType = objectModel?.type?.id.toString().replace(".0", "")
        type = Integer.parseInt(objectType)
        Log.d("myLogs", "type == $type")

        btnFragmentGoogleMapsNewObjectDateTo?.setOnClickListener(this)

        // Form fields are pre-filled only when a model was passed.
        if (objectModel != null) {
            if (movedFromFragment == MY_PLACE_FRAGMENT || movedFromFragment == MY_PLACE_ARCHIVE_FRAGMENT) {
                this.view!!.findViewById<Button>(R.id.bnt_delete_edit_object).visibility =
                    View.GONE
            } else {
                this.view!!.findViewById<Button>(R.id.bnt_delete_edit_object).visibility =
                    View.VISIBLE
            }

            this.view!!.findViewById<EditText>(R.id.btn_edit_object_name)
                .setText(objectModel?.name.toString())
            this.view!!.findViewById<Button>(R.id.btn_fragment_type_edit_object)
                .setText(objectModel?.type?.name.toString())
            this.view!!.findViewById<EditText>(R.id.tv_edit_object_description)
                .setText(objectModel?.description.toString())
            // The box is ticked only when the hidden value prints as exactly "1.0"; 0.0, null or
            // any other form leaves it unticked.
            this.view!!.findViewById<CheckBox>(R.id.cbHide).isChecked =
                objectModel?.hidden.toString() == "1.0"
            // A null duration prints as "null", so both checks leave the button empty; otherwise
            // only the text before the first space is shown.
            val durationText = objectModel?.duration.toString()
            if (durationText.isEmpty() || durationText == "null") {

                btnFragmentGoogleMapsNewObjectDateTo?.text = ""
            } else {
                val parts: List<String> = durationText.split(" ")
                btnFragmentGoogleMapsNewObjectDateTo?.text =parts[0]
            }
        }


        // Reads the form and sends it; the progress bar shown here is hidden by the changedObject
        // observer.
        btnFragmentEditObjectSave?.setOnClickListener {
            (activity as MainActivity).showProgressBar()
            val name = this.view!!.findViewById<EditText>(R.id.btn_edit_object_name).text.toString()
            val description = this.view!!.findViewById<EditText>(R.id.tv_edit_object_description).text.toString()
            val hide = this.view!!.findViewById<CheckBox>(R.id.cbHide)
            // Checkbox state becomes 1 or 0 for the request.
            val hidden: Int

            if (hide.isChecked){
                hidden = 1
            }else{
                hidden = 0
            }

            var date = btnFragmentGoogleMapsNewObjectDateTo?.text.toString()

            // Only a non-empty date gets a clock time; an empty button sends an empty string as
            // the date.
            if (date.length > 0){
                val calendar = Calendar.getInstance()
                calendar.add(Calendar.HOUR, 1) // число 1 - прибавляем час
                val currentDate = calendar.time // получаем текущую дату - через час
                val sdf = SimpleDateFormat("HH:mm:ss")// выбираем только часы, минуты и секунды
                val currentTime = sdf.format(currentDate) // в строку
                date = "$date $currentTime" // склеиваем строку с датой и временем
            }

            val response =
                EditObjectRequest(name, description, type, hidden, date, null)

            // The path id is the model id with ".0" stripped, e.g. "7.0" becomes "7".
            val id = objectModel?.id.toString().replace(".0", "")
            presenter.editObject(id, PaperIO.token, response)
        }

        // Success navigates back as the back button does and shows the main toolbar; an error
        // string shows a snack; both end the progress bar.
        presenter.changedObject.observe(this) {
            if (it is EditObjectResponse) {
                if (movedFromFragment == MY_PLACE_FRAGMENT || movedFromFragment == MY_PLACE_ARCHIVE_FRAGMENT) {
                    fragmentManager?.beginTransaction()?.replace(
                        R.id.frame_container,
                        MyPlacesFragment()
                    )
                        ?.commit()
                } else {
                    fragmentManager?.beginTransaction()?.replace(
                        R.id.frame_container,
                        GoogleMapsFragment()
                    )
                        ?.commit()
                }

                (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                    View.VISIBLE
            }
            if (it is String) {
                onSnackError(view, it)
            }
            (activity as MainActivity).dismissProgressBar()
        }

        // Leaves without saving, picking the destination the same way as after a successful save.
        this.view!!.findViewById<ImageButton>(R.id.imgbtn_fragment_google_maps_edit_object_back).setOnClickListener {
            if (movedFromFragment == MY_PLACE_FRAGMENT || movedFromFragment == MY_PLACE_ARCHIVE_FRAGMENT) {
                fragmentManager?.beginTransaction()?.replace(R.id.frame_container, MyPlacesFragment())
                    ?.commit()
            } else {
                fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())
                    ?.commit()
            }
            (activity as AppCompatActivity).findViewById<Toolbar>(R.id.toolbar_main_drawer)?.visibility =
                View.VISIBLE
        }
    }

    /**
     * Creates a new adapter and dialog on each call and keeps the dialog so clickOnItem can
     * dismiss it; the window gets a transparent background and wraps its content in both
     * directions.
     */
    private fun showItems() {
        val adapter =
            DialogDataAdapter(meaning, textItems, imagesItems, this)
        customDialog = activity?.let { DialogCustomListView(it, adapter) }
        customDialog?.setCanceledOnTouchOutside(true)
        customDialog?.setCancelable(true)
        customDialog?.show()

        val windows: Window? = customDialog?.window
        windows?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        windows?.setLayout(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Shows the tapped label on the type button and maps its position to a type id. Positions 5
     * and 6 both give 4, and 3 gives 6 while 4 gives 5, so the ids do not follow list order. A
     * position outside 0 to 7 leaves type unchanged.
     */
    override fun clickOnItem(data: String, selectedItem: Int) {
        btnTypeEditEvent?.text = data
        when (selectedItem) {
            0 -> type = 1
            1 -> type = 2
            2 -> type = 3
            3 -> type = 6
            4 -> type = 5
            5 -> type = 4
            6 -> type = 4
            7 -> type = 7
        }
        customDialog?.dismiss()
    }

    override fun clickOnItemLanguage(data: String) {
    }

    /**
     * Set by onClick to the id of the button that opened the picker, and cleared after each
     * result.
     */
    private var datePickerInput: Int? = null
    /**
     * Fills the to-date button with year-month-day, adding 1 to the zero-based month, and marks
     * the date as picked; a result that arrives while datePickerInput names no button is ignored.
     */
    private var onDate = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->

        if (datePickerInput == R.id.btn_fragment_edit_object_date_to) {
            btnFragmentGoogleMapsNewObjectDateTo?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
            btnFragmentGoogleMapsNewObjectDateTo?.hint = ""
            isPressedDataTo = true
            dateTo = monthOfYear + 1 + year + dayOfMonth

            if (isPressedDataFrom!!) {
                if (isPressedDataTo!! && dateFrom!! >= dateTo!!) {
                    btnFragmentGoogleMapsNewObjectDateTo?.text = "__.__.____"
                    toast = Toast.makeText(
                        view.context,
                        GrantExpertApp.appContexts.let {
                            ApplicationLanguageHelper.getLocalizedResources(
                                it
                            )
                        }!!.getString(R.string.Wrong), Toast.LENGTH_LONG
                    )
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    toast?.show()
                    dateTo = 999999999
                }
            }
        }
        datePickerInput = null
    }

    /**
     * Opens the picker with today's year, zero-based month and day, and with onDate as the
     * callback; fragmentManager!! throws if the fragment is not attached.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()
        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.setArguments(args)
        date.setCallBack(onDate)

        date.show(fragmentManager!!, "Date Picker")
    }

    /**
     * Only the date button is registered with this listener; its id is recorded before the picker
     * opens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_fragment_edit_object_date_to -> {
                datePickerInput = v.id
            }
        }
        showDatePicker()
    }
}

/**
 * Argument key for the calling-screen code.
 */
const val EXTRA_FRAGMENT_EDIT_OBJECT =
    "extra_fragment_edit_object"
/**
 * Calling-screen codes compared with movedFromFragment: 1 and 2 both lead back to
 * MyPlacesFragment.
 */
const val MY_PLACE_FRAGMENT =
    1
const val MY_PLACE_ARCHIVE_FRAGMENT =
    2
const val MAP_FRAGMENT =
    3
/**
 * Argument keys that initialization reads for the parcelled ObjectModel and a title.
 */
const val EXTRA_OBJECT =
    "extra_object"
const val EXTRA_TITLE =
    "extra_title"
