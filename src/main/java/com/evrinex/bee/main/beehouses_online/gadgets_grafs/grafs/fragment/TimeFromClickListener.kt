/*
 * Opens a SnapTimePickerDialog when the start-time field of MeaningGrafsFiltrFragment is clicked.
 * The picked time is written as 24-hour HH:mm text, and buildPeriod later appends seconds to that
 * text.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment

import android.view.View
import com.akexorcist.snaptimepicker.SnapTimePickerDialog
import com.evrinex.bee.R
import java.text.SimpleDateFormat
import java.util.Calendar

internal class TimeFromClickListener(private val fragment: MeaningGrafsFiltrFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        val cal = Calendar.getInstance()

        val dialog = SnapTimePickerDialog.Builder().apply {
            setTitle(R.string.timing)
            setThemeColor(R.color.colorAccent)
            setTitleColor(R.color.white)
        }.build().apply {
            // Picked time is shown in the "time from" field
            setListener { hour, minute ->
                cal.set(Calendar.HOUR_OF_DAY, hour)
                // The hour and minute replace those of the current time before formatting, so 9
                // and 0 become 09:00.
                cal.set(Calendar.MINUTE, minute)
                fragment.tvTimeFrom?.apply {
                    text = SimpleDateFormat("HH:mm").format(cal.time)
                }
            }
        }
        dialog.show(fragment.fragmentManager!!, fragment.tag)
    }
}
