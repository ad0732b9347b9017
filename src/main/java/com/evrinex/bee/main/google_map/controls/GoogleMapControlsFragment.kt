/*
 * Lets the user set map filters: a search name, a category picked from a list, and a from/to date
 * range, with the list chosen by PaperIO.userRole. initialization finds the views and rebuilds the
 * list and form from the Paper keys state_map_controls and selected_item when they exist. It also
 * attaches the clear, back, list-switch and apply handlers. Tapping a row goes through
 * clickOnItem, which stores a numeric type and the row index in PaperIO. Date buttons go through
 * onClick, showDatePicker and the ondate listener, which share datePickerInput, dateFrom, dateTo
 * and the pressed flags to keep the start date before the end date.
 */
package com.evrinex.bee.main.google_map.controls

import android.app.DatePickerDialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.R
import com.evrinex.bee.core.arch.DialogDataAdapter
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.main.google_map.utils.ModelStateMapControls
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import io.paperdb.Paper
import java.util.Calendar
import quaririx.com.urger.ApplicationLanguageHelper

/**
 * Acts as its own row listener and date-button click listener, so every adapter built here and
 * both date buttons call back into this instance.
 */
class GoogleMapControlsFragment : BaseFragment<GoogleMapControlsPresenter>(), OnBackPressed,
    DialogDataAdapter.RecyclerViewItemClickListener, View.OnClickListener {


    /**
     * Numeric filter code set by clickOnItem from the tapped row index; it stays null until a row
     * in 0..7 is tapped, and several rows share a code.
     */
    internal var type: Int? = null
    private var tvType: TextView? = null
    /**
     * Replaced, never reused, each time the list is switched or cleared; it is assigned only in
     * the three role branches and their handlers.
     */
    internal lateinit var adapter: DialogDataAdapter
    /**
     * Starts at -1 and is passed to setSelectedItem whenever no saved row index exists.
     */
    internal var selectedRadioButton: Int = -1

    private var btnApplyControlsMap: Button? = null
    private var ibBackControlsMap: ImageButton? = null
    private var toast: Toast? = null

    /**
     * Internal visibility lets code elsewhere in the module read these fields.
     */
    internal var etName: EditText? = null
    internal var btnDateFrom: Button? = null
    internal var btnDateTo: Button? = null
    /**
     * true selects the object arrays (textItems/imagesItems), false the event arrays; it starts
     * true.
     */
    internal var btnGoogleObjectsTrueEventFalseClick: Boolean? = true
    /**
     * Each flag becomes true only together with its encoded date. So when both are true, dateFrom
     * and dateTo are both non-null for the !! comparison in ondate. Clear resets both flags to
     * false.
     */
    private var isPressedDataFrom: Boolean? = false
    private var isPressedDataTo: Boolean? = false

    /**
     * View id of the date button that opened the picker; ondate uses it to decide which date to
     * write and then resets it to null.
     */
    private var datePickerInput: Int? = null
    /**
     * Dates encoded as year*10000 + month*100 + day, so plain integer order matches calendar
     * order.
     */
    private var dateFrom: Int? = null
    private var dateTo: Int? = null


    internal var meaning = "meaning"

    /**
     * Eight localized object labels, paired by index with imagesItems; clickOnItem maps these
     * indices to type codes.
     */
    var textItems = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.apiaries),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.people),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.animals),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.garden),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.biohazard),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.mushrooms),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.health),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(R.string.another)
    )
    /**
     * Three localized event labels, paired by index with imagesEvents, so only rows 0..2 can be
     * tapped in the event list.
     */
    var textEvents = arrayOf(
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.сhemical),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!
            .getString(R.string.аlowering),
        ApplicationLanguageHelper.getLocalizedResources(GrantExpertApp.appContexts)!!.getString(R.string.plat)
    )

    /**
     * Must keep the same length and order as textItems because the adapter receives both arrays
     * together.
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
     * The third entry is 0 rather than a drawable id.
     */
    var imagesEvents = intArrayOf(
        R.drawable.event_chemicals,
        R.drawable.event_flowering,
        0
    )

    override fun layout() = R.layout.fragment_google_maps_controls

    /**
     * Which list is shown and whether the objects/events toggle row is visible both depend on the
     * role; the saved model, when present, refills the name and date texts.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {
        // Only logs the stored language value; nothing below depends on it.
        Log.d("myLogs", Paper.book().read<String>("language_app") + "-------")
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        presenter = GoogleMapControlsPresenter(baseContext)

        etName = view.findViewById(R.id.etName)
        tvType = view.findViewById(R.id.tvType)
        ibBackControlsMap = view.findViewById(R.id.ibBackControlsMap)
        btnApplyControlsMap = view.findViewById(R.id.btnApplyControlsMap)
        btnDateFrom = view.findViewById(R.id.btnDateFrom)
        btnDateTo = view.findViewById(R.id.btnDateTo)

        btnDateFrom?.setOnClickListener(this)
        btnDateTo?.setOnClickListener(this)

        // Roles other than the three handled leave adapter unset and attach no Clear handler.
        when (PaperIO.userRole) {
            UserRole.BEEKEEPER -> {
                // Single-role users get no objects/events toggle, since their list is fixed.
                val cl_buttons =
                    this.view!!.findViewById<ConstraintLayout>(R.id.cl_google_maps_controls_buttons)
                cl_buttons.visibility = View.GONE

                btnGoogleObjectsTrueEventFalseClick =
                    true // переключает между массивами объектов и событий
                // Saved state restores the row index only if selected_item also exists; otherwise
                // the adapter is given selectedRadioButton.
                if (Paper.book().exist("state_map_controls")) {
                    val stateModel: ModelStateMapControls = PaperIO.stateMapControls

                    adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
                    recyclerView.adapter = adapter
                    if (Paper.book().exist("selected_item")) {
                        val selected = PaperIO.selectedItem
                        // The !! relies on the saved selected_item reading back as a non-null
                        // index.
                        adapter.setSelectedItem(selected!!)

                    } else {
                        adapter.setSelectedItem(selectedRadioButton)
                    }

                    // Only the texts are restored. dateFrom, dateTo and the pressed flags stay
                    // unset, so no order check runs until both dates are picked again.
                    etName?.setText(stateModel.searchName)
                    btnDateFrom?.text = stateModel.dateFrom
                    btnDateTo?.text = stateModel.dateTo

                } else {
                    adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
                    recyclerView.adapter = adapter

                }
                // Clear deletes all three Paper keys and rebuilds the adapter so no row stays
                // highlighted. It then empties the name and date texts and the pressed flags.
                this.view!!.findViewById<Button>(R.id.btnClear).setOnClickListener {
                    Paper.book().delete("state_map_controls")
                    Paper.book().delete("type_filter")
                    Paper.book().delete("selected_item")

                    etName?.setText("")
                    adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
                    recyclerView.adapter = adapter

                    adapter.setSelectedItem(selectedRadioButton)
                    btnDateFrom?.text = ""
                    btnDateTo?.text = ""
                    isPressedDataFrom = false
                    isPressedDataTo = false

                }
            }
            UserRole.FARMER -> {
                val cl_buttons =
                    this.view!!.findViewById<ConstraintLayout>(R.id.cl_google_maps_controls_buttons)
                cl_buttons.visibility = View.GONE

                // Farmers see the event list, so the toggle flag is set to false.
                btnGoogleObjectsTrueEventFalseClick = false
                if (Paper.book().exist("state_map_controls")) {
                    val stateModel: ModelStateMapControls = PaperIO.stateMapControls

                    adapter = DialogDataAdapter(meaning, textEvents, imagesEvents, this)
                    recyclerView.adapter = adapter
                    if (Paper.book().exist("selected_item")) {
                        val selected = PaperIO.selectedItem
                        adapter.setSelectedItem(selected!!)

                    } else {
                        adapter.setSelectedItem(selectedRadioButton)
                    }

                    etName?.setText(stateModel.searchName)
                    btnDateFrom?.text = stateModel.dateFrom
                    btnDateTo?.text = stateModel.dateTo

                } else {
                    adapter = DialogDataAdapter(meaning, textEvents, imagesEvents, this)
                    recyclerView.adapter = adapter

                }
                // Same reset as the beekeeper branch, applied to the event list.
                this.view!!.findViewById<Button>(R.id.btnClear).setOnClickListener {
                    Paper.book().delete("state_map_controls")
                    Paper.book().delete("type_filter")
                    Paper.book().delete("selected_item")

                    etName?.setText("")
                    adapter = DialogDataAdapter(meaning, textEvents, imagesEvents, this)
                    recyclerView.adapter = adapter

                    adapter.setSelectedItem(selectedRadioButton)
                    btnDateFrom?.text = ""
                    btnDateTo?.text = ""
                    isPressedDataFrom = false
                    isPressedDataTo = false

                }
            }
            UserRole.BEEKEEPER_FARMER -> {
                // Both lists are reachable for this role, so the toggle row is shown.
                val cl_buttons = this.view!!.findViewById<ConstraintLayout>(R.id.cl_google_maps_controls_buttons)
                cl_buttons.visibility = View.VISIBLE


                if (Paper.book().exist("state_map_controls")) {
                    val stateModel: ModelStateMapControls = PaperIO.stateMapControls

                    // objectsOrEvets from the saved model chooses which list is loaded and which
                    // toggle button is highlighted.
                    if (stateModel.objectsOrEvets) { //если 1ая кнопка

                        adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
                        recyclerView.adapter = adapter
                        if (Paper.book().exist("selected_item")) {
                            val selected = PaperIO.selectedItem
                            adapter.setSelectedItem(selected!!)

                        } else {
                            adapter.setSelectedItem(selectedRadioButton)
                        }

                        this.view!!.findViewById<Button>(R.id.btnEvents)
                            ?.setBackgroundResource(R.drawable.ed_border_grey)
                        this.view!!.findViewById<Button>(R.id.btnEvents)?.setTextColor(Color.BLACK)
                        this.view!!.findViewById<Button>(R.id.btnObjects)
                            ?.setBackgroundResource(R.drawable.button_orange)
                        this.view!!.findViewById<Button>(R.id.btnObjects)?.setTextColor(Color.WHITE)

                    } else {//если 2ая кнопка

                        adapter = DialogDataAdapter(meaning, textEvents, imagesEvents, this)
                        recyclerView.adapter = adapter
                        if (Paper.book().exist("selected_item")) {
                            val selected = PaperIO.selectedItem
                            adapter.setSelectedItem(selected!!)

                        } else {
                            adapter.setSelectedItem(selectedRadioButton)
                        }

                        this.view!!.findViewById<Button>(R.id.btnEvents)
                            ?.setBackgroundResource(R.drawable.button_orange)
                        this.view!!.findViewById<Button>(R.id.btnEvents)?.setTextColor(Color.WHITE)
                        this.view!!.findViewById<Button>(R.id.btnObjects)
                            ?.setBackgroundResource(R.drawable.ed_border_grey)
                        this.view!!.findViewById<Button>(R.id.btnObjects)?.setTextColor(Color.BLACK)
                        // Only this branch copies the saved flag; in the objects case the field
                        // keeps its current value.
                        btnGoogleObjectsTrueEventFalseClick = stateModel.objectsOrEvets

                    }

                    etName?.setText(stateModel.searchName)
                    btnDateFrom?.text = stateModel.dateFrom
                    btnDateTo?.text = stateModel.dateTo

                } else {
                    // With no saved state, the object list is the default and the objects button
                    // is highlighted.
                    this.view!!.findViewById<Button>(R.id.btnEvents)
                        ?.setBackgroundResource(R.drawable.ed_border_grey)
                    this.view!!.findViewById<Button>(R.id.btnEvents)?.setTextColor(Color.BLACK)
                    this.view!!.findViewById<Button>(R.id.btnObjects)
                        ?.setBackgroundResource(R.drawable.button_orange)
                    this.view!!.findViewById<Button>(R.id.btnObjects)?.setTextColor(Color.WHITE)//красить первую кнопку

                    adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
                    recyclerView.adapter = adapter


                }
                // Same reset, and it also restores the toggle colours and the object list.
                this.view!!.findViewById<Button>(R.id.btnClear).setOnClickListener {
                    Paper.book().delete("state_map_controls")
                    Paper.book().delete("type_filter")
                    Paper.book().delete("selected_item")

                    this.view!!.findViewById<Button>(R.id.btnEvents)
                        ?.setBackgroundResource(R.drawable.ed_border_grey)
                    this.view!!.findViewById<Button>(R.id.btnEvents)?.setTextColor(Color.BLACK)
                    this.view!!.findViewById<Button>(R.id.btnObjects)
                        ?.setBackgroundResource(R.drawable.button_orange)
                    this.view!!.findViewById<Button>(R.id.btnObjects)?.setTextColor(Color.WHITE)

                    etName?.setText("")
                    adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
                    recyclerView.adapter = adapter

                    adapter.setSelectedItem(selectedRadioButton)
                    btnDateFrom?.text = ""
                    btnDateTo?.text = ""
                    isPressedDataFrom = false
                    isPressedDataTo = false

                }
            }
            else -> {
            }
        }


        // Back puts a new GoogleMapsFragment into frame_container, shows the drawer toolbar again
        // if the activity has one, and hides the keyboard.
        ibBackControlsMap?.setOnClickListener {

            fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())?.commit()

            // The cast requires the host activity to be an AppCompatActivity.
            val actionBar = activity as AppCompatActivity
            val myToolbar = actionBar.findViewById(R.id.toolbar_main_drawer) as Toolbar?
            if (myToolbar != null) {
                myToolbar.visibility = View.VISIBLE
            }

            baseActivity.toggleKeyboard(false)

        }

        // Switching lists first deletes the saved state, type and row, so a stored index from one
        // list is not applied to the other. It then updates the toggle colours and tvType before
        // setting the new adapter.
        this.view!!.findViewById<Button>(R.id.btnObjects)?.setOnClickListener {
            Paper.book().delete("state_map_controls")
            Paper.book().delete("type_filter")
            Paper.book().delete("selected_item")

            btnGoogleObjectsTrueEventFalseClick = true
            isButtonObjectsTrueEventFalseClick(btnGoogleObjectsTrueEventFalseClick!!)
            adapter = DialogDataAdapter(meaning, textItems, imagesItems, this)
            recyclerView.adapter = adapter
        }
        // Mirror of the objects handler for the event list.
        this.view!!.findViewById<Button>(R.id.btnEvents)?.setOnClickListener {
            Paper.book().delete("state_map_controls")
            Paper.book().delete("type_filter")
            Paper.book().delete("selected_item")

            btnGoogleObjectsTrueEventFalseClick = false
            isButtonObjectsTrueEventFalseClick(btnGoogleObjectsTrueEventFalseClick!!)
            adapter = DialogDataAdapter(meaning, textEvents, imagesEvents, this)
            recyclerView.adapter = adapter
        }

        // Apply is handled by ApplyFilterClickListener, which receives this fragment and the root
        // view.
        btnApplyControlsMap?.setOnClickListener(ApplyFilterClickListener(this, view))


    }



    /**
     * Maps the tapped row index to a type code. For example, row 3 gives 6, and rows 5 and 6 both
     * give 4. It then persists the code and the index and highlights the row.
     */
    override fun clickOnItem(data: String, selectedItem: Int) {

        Log.d("myLogs", selectedItem.toString())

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

        // An index outside 0..7 leaves type unchanged, so if no valid row was tapped before, this
        // !! throws.
        PaperIO.type = type!!

        // The previous index is deleted before the new one is written.
        Paper.book().delete("selected_item")
        PaperIO.selectedItem = selectedItem
        adapter.setSelectedItem(selectedItem)

    }

    /**
     * Required by DialogDataAdapter.RecyclerViewItemClickListener.
     */
    override fun clickOnItemLanguage(data: String) {

    }
    /**
     * Sets the tvType heading and styles the toggle: the chosen button gets the orange background
     * with white text, the other the grey border with black text; true means objects.
     */
    private fun isButtonObjectsTrueEventFalseClick(stateButton: Boolean) {

        if (stateButton) {
            tvType?.text = getString(R.string.object_type)

            view!!.findViewById<Button>(R.id.btnEvents)?.setBackgroundResource(R.drawable.ed_border_grey)
            view!!.findViewById<Button>(R.id.btnEvents)?.setTextColor(Color.BLACK)
            view!!.findViewById<Button>(R.id.btnObjects)?.setBackgroundResource(R.drawable.button_orange)
            view!!.findViewById<Button>(R.id.btnObjects)?.setTextColor(Color.WHITE)
        } else {
            tvType?.text = getString(R.string.event_type)
            view!!.findViewById<Button>(R.id.btnEvents)?.setBackgroundResource(R.drawable.button_orange)
            view!!.findViewById<Button>(R.id.btnEvents)?.setTextColor(Color.WHITE)
            view!!.findViewById<Button>(R.id.btnObjects)?.setBackgroundResource(R.drawable.ed_border_grey)
            view!!.findViewById<Button>(R.id.btnObjects)?.setTextColor(Color.BLACK)
        }

    }


    /**
     * Opens DatePickerFragment with today's year, zero-based Calendar month and day under the keys
     * year, month and day, with ondate as the result callback.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()
        /**
         * Задаем начальные значения переменным
         */
        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args
        /**
         * Отслеживаем событие установки даты
         */
        date.setCallBack(ondate)
        // Requires fragmentManager to be non-null at click time.
        date.show(fragmentManager!!, "Date Picker")
    }

    /**
     * Records which date button was tapped; any other view leaves datePickerInput unchanged, and
     * the picker opens in every case.
     */
    override fun onClick(view: View?) {

        when (view?.id) {

            R.id.btnDateFrom -> datePickerInput = view.id
            R.id.btnDateTo -> datePickerInput = view.id

        }

        showDatePicker()
    }

    /**
     * Same navigation as the back button, without hiding the keyboard.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()?.replace(R.id.frame_container, GoogleMapsFragment())?.commit()

        val actionBar = activity as AppCompatActivity
        val myToolbar = actionBar.findViewById(R.id.toolbar_main_drawer) as Toolbar?
        if (myToolbar != null) {
            myToolbar.visibility = View.VISIBLE
        }

    }
    /**
     * Receives the chosen date. monthOfYear is zero-based, hence the +1 in both the label and the
     * encoding.
     */
    var ondate: DatePickerDialog.OnDateSetListener = object : DatePickerDialog.OnDateSetListener {

        override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {

            /**
             * Показываем выбранную дату на кнопке и проверяем, что начало раньше конца
             */

            when (datePickerInput) {
                R.id.btnDateFrom -> {
                    // The label is year-month-day without zero padding.
                    btnDateFrom?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
                    btnDateFrom?.hint = ""
                    isPressedDataFrom = true
                    // For monthOfYear 0 and dayOfMonth 5 this adds 105 to year*10000, so any later
                    // day or month compares greater.
                    dateFrom = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth
                    // The check runs only once both dates have been picked in this session.
                    if (isPressedDataFrom!! && isPressedDataTo!!) {
                        // >= also rejects an equal day, so the range must span at least two dates.
                        // A rejected start is cleared back to its hint and a centred toast is
                        // shown.
                        if (dateFrom!! >= dateTo!!) {
                            btnDateFrom?.text = ""
                            btnDateFrom?.hint = "__.__.____"
                            toast =
                                Toast.makeText(
                                    view!!.context,
                                    ApplicationLanguageHelper.getLocalizedResources(
                                        GrantExpertApp.appContexts
                                    )!!.getString(R.string.Wrong),
                                    Toast.LENGTH_LONG
                                )
                            toast?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
                            toast?.show()
                            // 1 is below any encoded date, so a following end-date pick passes the
                            // check until a new start is chosen.
                            dateFrom = 1
                        }
                    }

                }
                R.id.btnDateTo -> {
                    btnDateTo?.text = "$year-${monthOfYear + 1}-$dayOfMonth"
                    btnDateTo?.hint = ""

                    isPressedDataTo = true
                    dateTo = year * 10000 + (monthOfYear + 1) * 100 + dayOfMonth
                    if (isPressedDataFrom!! && isPressedDataTo!!) {
                        // Same rule checked from the end side.
                        if (dateFrom!! >= dateTo!!) {
                            btnDateTo?.text = ""
                            btnDateTo?.hint = "__.__.____"
                            toast =
                                Toast.makeText(
                                    view!!.context,
                                    ApplicationLanguageHelper.getLocalizedResources(
                                        GrantExpertApp.appContexts
                                    )!!.getString(R.string.Wrong),
                                    Toast.LENGTH_LONG
                                )
                            toast?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL, 0, 0)
                            toast?.show()
                            // 999999999 is above any encoded date with a four-digit year, so a
                            // following start-date pick passes the check until a new end is
                            // chosen.
                            dateTo = 999999999
                        }
                    }
                }

            }

            // Cleared so that a later picker result is written only after a date button sets it
            // again.
            datePickerInput = null

        }

    }


}
