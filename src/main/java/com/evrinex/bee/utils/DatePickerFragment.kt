/*
 * Shows a date picker preset from its arguments and sends the choice to the setCallBack listener;
 * both must be set before onCreateDialog runs.
 */
package com.evrinex.bee.utils

import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

@Suppress("DEPRECATION")
class DatePickerFragment : DialogFragment() {
    // calendar
    internal var ondateSet: OnDateSetListener? = null // after a recreation by the system none is set
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0


    fun setCallBack(ondate: OnDateSetListener) {
        ondateSet = ondate
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Null arguments throw here; missing keys read as 0.
        year = args!!.getInt("year")
        month = args.getInt("month")
        day = args.getInt("day")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Throws if the fragment is not attached to an activity.
        return DatePickerDialog(activity!!, ondateSet, year, month, day)
    }
}
