/*
 * Opens a SnapTimePickerDialog for the event start time. The picked hour and minute are written as
 * HH:mm into the fragment's from-time view, and CreateEventClickListener later joins that text
 * with the start date. The Calendar taken at click time only provides a base to format; only its
 * hour and minute are replaced.
 */
package com.evrinex.bee.main.google_map.new_event

import android.view.View
import com.akexorcist.snaptimepicker.SnapTimePickerDialog
import com.evrinex.bee.R
import java.text.SimpleDateFormat
import java.util.Calendar

internal class TimeFromClickListener(
    private val fragment: GoogleMapNewEventFragment
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // get current time for start date
        val c = Calendar.getInstance()
        // create time picker
        val builder = SnapTimePickerDialog.Builder()
        builder.setTitle(R.string.timing)
        builder.setThemeColor(R.color.colorAccent)
        builder.setTitleColor(R.color.white)
        val dialog = builder.build(59)
        // Runs only when a time is picked; otherwise the view keeps its text, and the save then
        // falls back to the current time.
        dialog.setListener { hour, minute ->
            c.set(Calendar.HOUR_OF_DAY, hour)
            c.set(Calendar.MINUTE, minute)
            // show picked time in from button
            fragment.btnNewEventTimeFrom?.text = SimpleDateFormat("HH:mm").format(c.time)
        }
        // show time picker
        dialog.show(fragment.fragmentManager!!, fragment.tag)
    }
}
