/*
 * Inflates the settings screen and wires two clicks. The time button opens a snap time picker and
 * writes the picked time back onto itself as its text. The exit-account text asks the hosting
 * MainActivity to show its dialog.
 */
package com.evrinex.bee.main.settings.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.akexorcist.snaptimepicker.SnapTimePickerDialog
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity

import java.text.SimpleDateFormat
import java.util.Calendar

class SettingsFragment : Fragment() {
    val TAG = "settings_fragment"
    private var tvExitAccount: TextView? = null
    private var btn_fragment_settings_choose_time: Button? = null

    @SuppressLint("SimpleDateFormat")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_settings, container, false)
        tvExitAccount = root.findViewById(R.id.tvExitAccount)
        btn_fragment_settings_choose_time =
            root.findViewById(R.id.btn_fragment_settings_choose_time)
        // The listener is set once per view creation, and each click builds and shows a new picker
        // dialog.
        btn_fragment_settings_choose_time?.apply {
            setOnClickListener {
                // A fresh Calendar per click starts at the current moment, and only its hour and
                // minute are overwritten, so the seconds and date stay those of the click and are
                // not shown.
                val cal = Calendar.getInstance()
                SnapTimePickerDialog.Builder().apply {
                    setTitle(R.string.timing)
                    setThemeColor(R.color.colorAccent)
                    setTitleColor(R.color.white)
                }.build().apply {
                    setListener { hourOfDay, minute ->
                        cal.set(Calendar.HOUR_OF_DAY, hourOfDay)
                        cal.set(Calendar.MINUTE, minute)
                        btn_fragment_settings_choose_time?.let {
                            // "HH:mm" gives a zero-padded 24-hour value, so hour 9 and minute 5
                            // become 09:05, and hour 21 and minute 30 become 21:30.
                            val format = SimpleDateFormat("HH:mm").format(cal.time)
                            it.text = format
                        }
                    }
                }.show(fragmentManager!!, this@SettingsFragment.tag)
            }
        }
        tvExitAccount?.setOnClickListener {
            // The cast throws unless the hosting activity is a MainActivity, so this fragment must
            // only be attached to one.
            MainActivity().showDialog(activity as MainActivity)
        }
        return root
    }

}
