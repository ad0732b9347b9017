/*
 * Lets the user set the time span of a device graph, either as one of four preset periods counted
 * back from now or as hand-entered start and end dates and times. The choice is restored from
 * Paper storage when the view is built and saved again when the graph is opened. selectPeriod
 * drives the whole screen: showPeriod highlights its button and locks or unlocks the fields, the
 * pickers fill those fields, and buildPeriod turns the state into two timestamps for
 * GrafsActivity.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.evrinex.bee.R
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.GrafsActivity
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.ModelFilerGraphs
import com.evrinex.bee.utils.DatePickerFragment
import com.evrinex.bee.utils.paper.PaperIO
import io.paperdb.Paper
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * These period codes are held in selectPeriod and in the saved filter. DEFAULT_VALUE means no
 * preset, so the hand-entered fields are used.
 */
const val HOURS = 1
const val DAY = 2
const val WEEK = 3
const val MONTH = 4
const val DEFAULT_VALUE = 0

// Period filter of the graph: 12 hours, 24 hours, week or month, else the dates and times chosen by hand
class MeaningGrafsFiltrFragment : Fragment() {

    internal var tvDateFrom: TextView? = null
    internal var tvTimeFrom: TextView? = null
    internal var tvDateTo: TextView? = null
    internal var tvTimeTo: TextView? = null

    /**
     * Maps each period code to its button, so showPeriod and the click handlers share one table.
     */
    private var periodButtons: Map<Int, Button?> = emptyMap()
    private var selectPeriod = DEFAULT_VALUE

    companion object {
        @JvmStatic
        fun newInstance(keyIdDevice: String, idDevice: Int, keyMeaning: String, meaning: String) =
            MeaningGrafsFiltrFragment().apply {
                arguments = Bundle().apply {
                    putInt(keyIdDevice, idDevice)
                    putString(keyMeaning, meaning)
                }
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_meaning_grafs_filtr, container, false)
        // The arguments are read under the fixed keys "id_device" and "meaning", so newInstance
        // must be given those key names; otherwise 0 and an empty string are used.
        val idDevice = arguments?.getInt("id_device") ?: 0
        val meaning = arguments?.getString("meaning") ?: ""

        tvDateFrom = view.findViewById(R.id.tvDateFrom)
        tvTimeFrom = view.findViewById(R.id.tvTimeFrom)
        tvDateTo = view.findViewById(R.id.tvDateTo)
        tvTimeTo = view.findViewById(R.id.tvTimeTo)
        periodButtons = mapOf(
            HOURS to view.findViewById<Button>(R.id.btn_fragment_meaning_grafs_filtr_hours),
            DAY to view.findViewById<Button>(R.id.btn_fragment_meaning_grafs_filtr_day),
            WEEK to view.findViewById<Button>(R.id.btn_fragment_meaning_grafs_filtr_week),
            MONTH to view.findViewById<Button>(R.id.btn_fragment_meaning_grafs_filtr_month))

        if (Paper.exist("state_filter_graphs")) {
            val modelFilter = PaperIO.getStateFilterGraphs()
            selectPeriod = modelFilter.selectedPeriod ?: DEFAULT_VALUE
            // The saved date and time texts are restored only for a hand-entered filter; with a
            // preset, the fields keep their layout values.
            if (selectPeriod == DEFAULT_VALUE) {
                tvDateFrom?.text = modelFilter.dateFrom
                tvTimeFrom?.text = modelFilter.timeFrom
                tvDateTo?.text = modelFilter.dateTo
                tvTimeTo?.text = modelFilter.timeTo
            }
        }
        showPeriod()

        // A second press on the chosen period button turns it off
        periodButtons.forEach { (period, button) ->
            button?.setOnClickListener {
                // For example, with WEEK chosen, pressing the week button again sets DEFAULT_VALUE
                // and unlocks the fields, while pressing the day button moves the choice to DAY.
                selectPeriod = if (selectPeriod == period) DEFAULT_VALUE else period
                showPeriod()
            }
        }
        tvDateFrom?.setOnClickListener { showDatePicker(tvDateFrom) }
        tvDateTo?.setOnClickListener { showDatePicker(tvDateTo) }
        tvTimeTo?.setOnClickListener(TimeToClickListener(this))
        tvTimeFrom?.setOnClickListener(TimeFromClickListener(this))
        view.findViewById<ImageButton>(R.id.imgbtn_fragment_meaning_grafs_filtr_back)?.setOnClickListener {
            activity?.onBackPressed()
        }
        view.findViewById<Button>(R.id.fragment_meaning_grafs_filtr_period_build)?.setOnClickListener {
            buildPeriod(idDevice, meaning)
        }
        return view
    }

    // Marks the chosen period button; the date and time fields work only when none is chosen
    private fun showPeriod() {
        periodButtons.forEach { (period, button) ->
            val chosen = period == selectPeriod
            button?.setBackgroundResource(if (chosen) R.drawable.button_orange else R.drawable.ed_border_grey)
            button?.setTextColor(ContextCompat.getColor(requireContext(), if (chosen) R.color.white else R.color.black))
        }
        listOf(tvDateFrom, tvTimeFrom, tvDateTo, tvTimeTo).forEach { it?.isEnabled = selectPeriod == DEFAULT_VALUE }
    }

    // Writes the picked date as yyyy-MM-dd; a "from" date after the "to" date is refused (a kept table
    // filter choice may hold unpadded yyyy-M-d dates, so the dates are compared parsed)
    private fun showDatePicker(field: TextView?) {
        val calendar = Calendar.getInstance()
        val date = DatePickerFragment()
        // Today's year, zero-based month and day are handed to the picker fragment as arguments.
        date.arguments = Bundle().apply {
            putInt("year", calendar.get(Calendar.YEAR))
            putInt("month", calendar.get(Calendar.MONTH))
            putInt("day", calendar.get(Calendar.DAY_OF_MONTH))
        }
        date.setCallBack(DatePickerDialog.OnDateSetListener { _, year, month, day ->
            field?.text = "%d-%02d-%02d".format(year, month + 1, day)
            val dayFormat = SimpleDateFormat("yyyy-M-d")
            // parse with a ParsePosition returns null instead of throwing, so an empty or
            // unreadable field skips the order check.
            val dateFrom = dayFormat.parse(tvDateFrom?.text.toString(), ParsePosition(0))
            val dateTo = dayFormat.parse(tvDateTo?.text.toString(), ParsePosition(0))
            if (dateFrom != null && dateTo != null && dateFrom.after(dateTo)) {
                // Only the field just picked is cleared, and the other date stays as it was.
                field?.text = ""
                Toast.makeText(requireContext(), R.string.Wrong, Toast.LENGTH_LONG).show()
            }
        })
        date.show(fragmentManager!!, "Date Picker")
    }

    // Keeps the choice, opens the graph on the period ("yyyy-MM-dd HH:mm:ss" both ends) and closes the filter
    private fun buildPeriod(idDevice: Int, meaning: String) {
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val dateFrom = tvDateFrom?.text.toString()
        val timeFrom = tvTimeFrom?.text.toString()
        val dateTo = tvDateTo?.text.toString()
        val timeTo = tvTimeTo?.text.toString()
        val from: String
        val to: String

        if (selectPeriod == DEFAULT_VALUE) {
            // A hand-entered span needs all four fields. Otherwise a hint shows, and nothing is
            // saved or opened.
            if (dateFrom.isEmpty() || timeFrom.isEmpty() || dateTo.isEmpty() || timeTo.isEmpty()) {
                Toast.makeText(requireContext(), R.string.set_options, Toast.LENGTH_SHORT).show()
                return
            }
            // The fields hold HH:mm, so seconds are appended: a from-time of 08:15 ends as
            // 08:15:00 after the date and a space.
            from = "$dateFrom $timeFrom:00"
            to = "$dateTo $timeTo:00"
        } else {
            val calendar = Calendar.getInstance()
            // The end is now, and the start is moved back from it. At 14:30, for example, HOURS
            // gives 02:30 the same day, and DAY gives 14:30 a day earlier.
            to = format.format(calendar.time)
            when (selectPeriod) {
                HOURS -> calendar.add(Calendar.HOUR, -12)
                DAY -> calendar.add(Calendar.DAY_OF_MONTH, -1)
                // WEEK_OF_MONTH moves back seven days. MONTH keeps the day of month where it can
                // and pins it to the last day of a shorter month.
                WEEK -> calendar.add(Calendar.WEEK_OF_MONTH, -1)
                MONTH -> calendar.add(Calendar.MONTH, -1)
            }
            from = format.format(calendar.time)
        }

        // The field texts are saved even with a preset, but onCreateView restores them only when
        // the saved period is DEFAULT_VALUE.
        PaperIO.setStateFilterGraphs(ModelFilerGraphs(selectPeriod, dateFrom, timeFrom, dateTo, timeTo))
        activity?.run {
            // The activity hosting this filter finishes once the graph screen has been started.
            GrafsActivity.start(this, GrafsActivity().GRAFS_SCREEN, idDevice, meaning, from, to)
            finish()
        }
    }
}
