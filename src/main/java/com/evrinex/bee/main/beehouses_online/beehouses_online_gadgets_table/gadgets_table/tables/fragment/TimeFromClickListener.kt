/*
 * Each click builds a fresh SnapTimePickerDialog with the timing title, accent theme and white
 * title. The dialog is shown through the fragment's fragmentManager under the fragment's own tag,
 * and the picked hour and minute go to etTimeFrom of MeaningTableFiltrFragment.
 */
package com.evrinex.bee.main.beehouses_online.beehouses_online_gadgets_table.gadgets_table.tables.fragment

import android.view.View

import com.akexorcist.snaptimepicker.SnapTimePickerDialog
import com.evrinex.bee.R

import java.text.SimpleDateFormat
import java.util.Calendar

// Opens a time picker and writes the chosen time into the "from" field
internal class TimeFromClickListener(private val fragment: MeaningTableFiltrFragment) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val cal = Calendar.getInstance()
        val dialog = SnapTimePickerDialog.Builder()
            .apply {
                setTitle(R.string.timing)
                setThemeColor(R.color.colorAccent)
                setTitleColor(R.color.white)

            }
            .build(0)
        dialog.setListener { hour, minute ->
            cal[Calendar.HOUR_OF_DAY] = hour
            // Only the hour and minute of the current time are replaced, and HH:mm pads them in
            // 24-hour form, so 7 and 5 show as 07:05.
            cal[Calendar.MINUTE] = minute
            fragment.etTimeFrom?.apply {
                val sdf = SimpleDateFormat("HH:mm")
                this.setText(sdf.format(cal.time))
            }
        }
        // fragmentManager!! throws if the fragment is no longer attached when the click arrives.
        dialog.show(fragment.fragmentManager!!, fragment.tag)

    }
}
