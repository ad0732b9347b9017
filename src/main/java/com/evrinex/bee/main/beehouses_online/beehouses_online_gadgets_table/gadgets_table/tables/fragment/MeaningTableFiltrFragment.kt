/*
 * Lets the user choose a time range and then opens the table screen of GrafsActivity for one
 * device and meaning. The range is either a preset (12 hours, 24 hours, week or month) chosen with
 * toggle buttons, or a custom range typed into date and time fields. selectPeriod is the shared
 * state: the buttons change it, selcetPeriod restyles the buttons and enables or disables the
 * fields to match it, and the build button reads it to work out the range. The choice is saved
 * through PaperIO before the launch and restored in initialization, so the screen reopens with the
 * last filter.
 */
package com.evrinex.bee.main.beehouses_online.beehouses_online_gadgets_table.gadgets_table.tables.fragment

import android.app.DatePickerDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.GrafsActivity
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.ModelFilerGraphs
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment.MeaningTableFilterPresenter
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.paper.PaperIO

import io.paperdb.Paper

import java.text.SimpleDateFormat
import java.util.Calendar

class MeaningTableFiltrFragment : BaseFragment<MeaningTableFilterPresenter>(), View.OnClickListener {

    /**
     * Read from the argument key "id_device" in initialization, and stays 0 when that key is
     * missing. It is passed unchanged to GrafsActivity.
     */
    internal var idDevice: Int = 0
    /**
     * Stays empty unless the "meaning" argument holds a non-null string.
     */
    internal var meaning: String = ""

    /**
     * Holds one of the top-level constants DEFAULT_VALUE, HOURS, DAY, WEEK or MONTH. DEFAULT_VALUE
     * means a custom range taken from the four text fields.
     */
    private var selectPeriod: Int = DEFAULT_VALUE
    var imgbtn_fragment_meaning_table_filtr_back: ImageButton? = null
    internal var btn_fragment_meaning_tables_filtr_hours: Button? = null
    internal var btn_fragment_meaning_tables_filtr_day: Button? = null
    internal var btn_fragment_meaning_tables_filtr_weak: Button? = null
    internal var btn_fragment_meaning_tables_filtr_month: Button? = null
    var fragment_meaning_table_filtr_period_build: Button? = null
    internal var etDateFrom: TextView? = null
    internal var etTimeFrom: TextView? = null
    internal var etDateTo: TextView? = null
    internal var etTimeTo: TextView? = null

    /**
     * Holds the view id of the date field whose picker is open, so ondate knows which field to
     * fill. It is null while no picker is pending.
     */
    private var datePickerInput: Int? = null
    private var toast: Toast? = null

    /**
     * Each flag turns true after its field's first pick. The order check in ondate runs only when
     * both are true, because before that the other date integer is still null.
     */
    private var isPressedDataFrom: Boolean? = false
    private var isPressedDataTo: Boolean? = false
    /**
     * Each date is stored as an integer yyyymmdd so that a plain integer comparison orders the
     * dates.
     */
    private var dateFrom: Int? = null
    private var dateTo: Int? = null

    /**
     * Fills the chosen field, records its integer date and rejects a start date later than the end
     * date. The shown text uses the month index plus one with no zero padding, and that text is
     * later used as-is in the custom range.
     */
    var ondate: DatePickerDialog.OnDateSetListener = DatePickerDialog.OnDateSetListener { view, year, month, day ->
        when (datePickerInput) {
            R.id.etDateFrom -> {
                etDateFrom?.text = "${year}-${month+1}-${day}"
                etDateFrom?.hint = ""
                isPressedDataFrom = true
                // The picker's month is zero-based, so January day 9 gives year*10000 + 109, which
                // keeps year, month and day in separate decimal places.
                dateFrom = year * 10000 + (month + 1) * 100 + day
                // After a rejected pick the field is emptied but its flag stays true, and the
                // sentinel value makes every later comparison pass until a real date is picked
                // again.
                if (isPressedDataFrom!! && isPressedDataTo!! && dateFrom!! > dateTo!!) {
                    etDateFrom?.setText("")
                    toast = Toast.makeText(view.context, "Wrong date!", Toast.LENGTH_LONG)
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    toast?.show()

                    //  reset the start date to a value below any real date
                    dateFrom = 1
                }
            }
            R.id.etDateTo -> {
                etDateTo?.text = "${year}-${month+1}-${day}"
                etDateTo?.hint = ""
                isPressedDataTo = true
                dateTo = year * 10000 + (month + 1) * 100 + day
                if (isPressedDataFrom!! && isPressedDataTo!! && dateFrom!! > dateTo!!) {
                    etDateTo?.setText("")
                    toast = Toast.makeText(view.context, "Wrong date!", Toast.LENGTH_LONG)
                    toast?.setGravity(Gravity.CENTER, 0, 0)
                    toast?.show()

                    //  reset the end date to a value above any real date
                    dateTo = 999999999
                }
            }
        }
        // Cleared after every callback, so a picker opened without a field id changes neither
        // field.
        datePickerInput = null
    }

    companion object {

        /**
         * The caller chooses both bundle keys, but initialization reads only "id_device" and
         * "meaning". The values reach the fragment only when those exact strings are passed as
         * keyIDdevice and keyMeaning.
         */
        @JvmStatic
        fun newInstance(keyIDdevice: String, idDevice: Int,
                        keyMeaning: String, meaning :String) =
            MeaningTableFiltrFragment().apply {
                arguments = Bundle().apply {
                    putInt(keyIDdevice, idDevice)
                    putString(keyMeaning, meaning)
                }
            }
    }

    override fun layout() = R.layout.fragment_meaning_table_filtr

    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter = MeaningTableFilterPresenter(baseContext)

        // Bundle.getInt returns 0 for a missing key, so a missing id cannot be told apart from a
        // real id of 0.
        arguments?.let {
            idDevice = it.getInt("id_device")
        }
        arguments?.let {
            it.getString("meaning")?.let { value -> meaning = value }
        }

        // Forces the host activity into portrait while this screen is set up.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        imgbtn_fragment_meaning_table_filtr_back = view.findViewById(R.id.imgbtn_fragment_meaning_table_filtr_back)
        fragment_meaning_table_filtr_period_build = view.findViewById(R.id.fragment_meaning_table_filtr_period_build)
        btn_fragment_meaning_tables_filtr_hours = view.findViewById(R.id.btn_fragment_meaning_tables_filtr_hours)
        btn_fragment_meaning_tables_filtr_day = view.findViewById(R.id.btn_fragment_meaning_tables_filtr_day)
        btn_fragment_meaning_tables_filtr_weak = view.findViewById(R.id.btn_fragment_meaning_tables_filtr_weak)
        btn_fragment_meaning_tables_filtr_month = view.findViewById(R.id.btn_fragment_meaning_tables_filtr_month)
        etDateFrom = view.findViewById(R.id.etDateFrom)
        etTimeFrom = view.findViewById(R.id.etTimeFrom)
        etDateTo = view.findViewById(R.id.etDateTo)
        etTimeTo = view.findViewById(R.id.etTimeTo)

        // Restores the last saved filter. selectedPeriod!! throws if the saved model has no
        // period.
        if (Paper.exist("state_filter_graphs")) {
            val model_filter = PaperIO.getStateFilterGraphs()
            selectPeriod = model_filter.selectedPeriod!!

            // Saved text goes back into the fields only for a custom range, because preset ranges
            // are saved with empty date and time strings.
            if (selectPeriod == DEFAULT_VALUE) {
                etDateFrom?.text = model_filter.dateFrom
                etTimeFrom?.text = model_filter.timeFrom
                etDateTo?.text = model_filter.dateTo
                etTimeTo?.text = model_filter.timeTo
            }
            // Applies the restored choice to the button styles and field enabling. With no saved
            // state, nothing is highlighted and the fields keep their layout state.
            selcetPeriod()
        }

        // Both date fields share onClick in this class, which records the field id before opening
        // the picker.
        etDateFrom?.setOnClickListener(this)
        etDateTo?.setOnClickListener(this)
        etTimeTo?.setOnClickListener(TimeToClickListener(this))
        etTimeFrom?.setOnClickListener(TimeFromClickListener(this))


        // Pressing the button that is already selected switches back to a custom range and greys
        // that button here, because selcetPeriod's custom-range branch only re-enables the fields
        // and restyles no button. The day, week and month buttons follow the same toggle pattern.
        btn_fragment_meaning_tables_filtr_hours?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (selectPeriod == HOURS) {
                    selectPeriod = DEFAULT_VALUE
                    btn_fragment_meaning_tables_filtr_hours?.setBackgroundResource(R.drawable.ed_border_grey)
                    btn_fragment_meaning_tables_filtr_hours?.setTextColor(resources.getColor(R.color.black))
                } else selectPeriod = HOURS
                selcetPeriod()
            }
        })

        btn_fragment_meaning_tables_filtr_day?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (selectPeriod == DAY) {
                    selectPeriod = DEFAULT_VALUE
                    btn_fragment_meaning_tables_filtr_day?.setBackgroundResource(R.drawable.ed_border_grey)
                    btn_fragment_meaning_tables_filtr_day?.setTextColor(resources.getColor(R.color.black))
                } else selectPeriod = DAY
                selcetPeriod()
            }
        })

        btn_fragment_meaning_tables_filtr_weak?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (selectPeriod == WEEK) {
                    selectPeriod = DEFAULT_VALUE
                    btn_fragment_meaning_tables_filtr_weak?.setBackgroundResource(R.drawable.ed_border_grey)
                    btn_fragment_meaning_tables_filtr_weak?.setTextColor(resources.getColor(R.color.black))
                } else selectPeriod = WEEK
                selcetPeriod()
            }
        })

        btn_fragment_meaning_tables_filtr_month?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (selectPeriod == MONTH) {
                    selectPeriod = DEFAULT_VALUE
                    btn_fragment_meaning_tables_filtr_month?.setBackgroundResource(R.drawable.ed_border_grey)
                    btn_fragment_meaning_tables_filtr_month?.setTextColor(resources.getColor(R.color.black))
                } else selectPeriod = MONTH
                selcetPeriod()
            }
        })

        imgbtn_fragment_meaning_table_filtr_back?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                activity?.onBackPressed()
            }
        })

        // Works out the from/to strings, saves the filter, opens the table screen and closes this
        // activity, in that order. The early return for a custom range with an empty field skips
        // all three steps.
        fragment_meaning_table_filtr_period_build?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                var date_start = ""
                var time_start = ""
                var date_end = ""
                var time_end = ""
                var time_from = ""
                var time_to = ""

                when (selectPeriod) {
                    HOURS -> { //  Selected 12 hours
                        // Preset ranges end at the current time and are written as "yyyy-MM-dd
                        // HH:mm:ss" with zero-padded parts, unlike the unpadded custom dates.
                        val date_to = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time).toString()

                        val cal = Calendar.getInstance()
                        // Adding -12 to Calendar.HOUR moves the instant back twelve hours and
                        // crosses midnight when needed.
                        cal.add(Calendar.HOUR, -12)
                        val date_from = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.time).toString()

                        time_from = date_from
                        time_to = date_to
                    }
                    DAY -> { //  Selected 24 hours
                        val date_to = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time).toString()

                        val cal = Calendar.getInstance()
                        cal.add(Calendar.DAY_OF_MONTH, -1)
                        val date_from = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.time).toString()

                        time_from = date_from
                        time_to = date_to
                    }
                    WEEK -> { //  Selected week
                        val date_to = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time).toString()

                        val cal = Calendar.getInstance()
                        // Adding -1 to WEEK_OF_MONTH moves back seven days, including across a
                        // month boundary.
                        cal.add(Calendar.WEEK_OF_MONTH, -1)
                        val date_from = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.time).toString()

                        time_from = date_from
                        time_to = date_to
                    }
                    MONTH -> { //  Selected month
                        val date_to = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().time).toString()

                        val cal = Calendar.getInstance()
                        // Calendar clamps the day when the previous month is shorter, so day 31
                        // becomes that month's last day.
                        cal.add(Calendar.MONTH, -1)
                        val date_from = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cal.time).toString()

                        time_from = date_from
                        time_to = date_to
                    }
                    DEFAULT_VALUE -> { //  custom period from the date and time fields
                        // The !! calls throw if the layout lacks any of the four fields.
                        date_start = etDateFrom!!.text.toString()
                        time_start = etTimeFrom!!.text.toString()
                        date_end = etDateTo!!.text.toString()
                        time_end = etTimeTo!!.text.toString()

                        // All four fields are required: one empty field shows a toast, and nothing
                        // is saved or launched.
                        if ((date_start.isEmpty() || time_start.isEmpty()) || (date_end.isEmpty() || time_end.isEmpty())) {
                            showShortToast(getString(R.string.set_options))
                            return
                        } else {
                            // Each bound is built as date, a space, then time, taken from the
                            // field text as it is.
                            time_from = "$date_start $time_start"
                            time_to = "$date_end $time_end"
                        }
                    }
                }

                // For preset periods the four date and time strings are still empty, so only the
                // period is kept and the range is worked out again on the next build.
                val new_model_filter = ModelFilerGraphs(
                    selectPeriod,
                    date_start, time_start,
                    date_end, time_end
                )
                PaperIO.setStateFilterGraphs(new_model_filter)

                // TABLE_SCREEN is read from a new GrafsActivity instance, and the range strings
                // are passed as built above.
                activity?.run {
                    GrafsActivity.start(this, GrafsActivity().TABLE_SCREEN,
                        idDevice, meaning, time_from, time_to)
                }

                // Finishes the host activity after the launch request, so going back does not
                // return to this filter.
                activity?.finish()
            }
        })
    }


    /**
     * Keeps the UI in step with selectPeriod. Any preset disables all four fields and gives only
     * the matching button the orange background and white text, while every other value re-enables
     * the fields.
     */
    private fun selcetPeriod() {
        when (selectPeriod) {
            HOURS -> { //  12 hours button
                onEnableDate(false)

                btn_fragment_meaning_tables_filtr_hours?.setBackgroundResource(R.drawable.button_orange)
                btn_fragment_meaning_tables_filtr_hours?.setTextColor(resources.getColor(R.color.white))

                btn_fragment_meaning_tables_filtr_day?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_day?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_weak?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_weak?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_month?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_month?.setTextColor(resources.getColor(R.color.black))
            }
            DAY -> { //  24 hours button
                onEnableDate(false)

                btn_fragment_meaning_tables_filtr_hours?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_hours?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_day?.setBackgroundResource(R.drawable.button_orange)
                btn_fragment_meaning_tables_filtr_day?.setTextColor(resources.getColor(R.color.white))

                btn_fragment_meaning_tables_filtr_weak?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_weak?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_month?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_month?.setTextColor(resources.getColor(R.color.black))
            }
            WEEK -> { //  week button
                onEnableDate(false)

                btn_fragment_meaning_tables_filtr_hours?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_hours?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_day?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_day?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_weak?.setBackgroundResource(R.drawable.button_orange)
                btn_fragment_meaning_tables_filtr_weak?.setTextColor(resources.getColor(R.color.white))

                btn_fragment_meaning_tables_filtr_month?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_month?.setTextColor(resources.getColor(R.color.black))
            }
            MONTH -> { //  month button
                onEnableDate(false)

                btn_fragment_meaning_tables_filtr_hours?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_hours?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_day?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_day?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_weak?.setBackgroundResource(R.drawable.ed_border_grey)
                btn_fragment_meaning_tables_filtr_weak?.setTextColor(resources.getColor(R.color.black))

                btn_fragment_meaning_tables_filtr_month?.setBackgroundResource(R.drawable.button_orange)
                btn_fragment_meaning_tables_filtr_month?.setTextColor(resources.getColor(R.color.white))
            }
            else -> { //  no preset period: the date and time fields are used
                onEnableDate(true)
            }
        }
    }


    /**
     * Opens the date picker preset to today and routes its result to ondate. It must run only
     * after datePickerInput is set, or the result fills no field.
     */
    private fun showDatePicker() {
        val date = DatePickerFragment()

        val calender = Calendar.getInstance()
        val args = Bundle()
        args.putInt("year", calender.get(Calendar.YEAR))
        // Calendar.MONTH is zero-based, the same base that the picker callback's month uses.
        args.putInt("month", calender.get(Calendar.MONTH))
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH))
        date.arguments = args

        date.setCallBack(ondate)
        // fragmentManager!! throws if the fragment is not attached when a field is tapped.
        date.show(fragmentManager!!, "Date Picker")
    }


    /**
     * Registered only on the two date fields, so the id is always one of them. Any other id would
     * leave datePickerInput null and open a picker whose result is ignored.
     */
    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.etDateFrom -> datePickerInput = p0.id
            R.id.etDateTo -> datePickerInput = p0.id
        }
        showDatePicker()
    }


    /**
     * Toggles all four custom-range fields together, so a preset period and custom input can never
     * both be editable.
     */
    private fun onEnableDate(state: Boolean) {
        etDateFrom?.isEnabled = state
        etTimeFrom?.isEnabled = state
        etDateTo?.isEnabled = state
        etTimeTo?.isEnabled = state
    }
}

/**
 * These values are saved as selectedPeriod through PaperIO, so changing them changes how
 * previously saved filters are read back.
 */
const val DEFAULT_VALUE = 0
const val HOURS = 1
const val DAY = 2
const val WEEK = 3
const val MONTH = 4
