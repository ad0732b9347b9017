/*
 * Shows either a table or a graph for one device and one measured value, with the screen chosen by
 * an int code that the static start methods put into the intent. initialization reads the extras
 * into fields, keeping the date range only when both ends are non-empty, and then puts the
 * matching fragment into the container. Fragments can call showProgressBar and dismissProgressBar
 * to block touches while data loads. Back presses pop the back stack before leaving the activity,
 * and destroying it deletes the saved graph filter state from Paper.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import com.evrinex.bee.R
import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.main.beehouses_online.beehouses_online_gadgets_table.gadgets_table.tables.fragment.MeaningTableFiltrFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment.MeaningGrafsFiltrFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment.MeaningGrafsFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.tables.fragment.MeaningTablesFragment
import io.paperdb.Paper

class GrafsActivity : BaseActivity() {

    /**
     * Stays 0 when the intent carries no device id.
     */
    private var id_device: Int = 0

    /**
     * Extra keys; the companion reads them through a new GrafsActivity instance because they are
     * instance properties.
     */
    val SCREEN_EXTRA: String = "screen_extra"
    val MEANING: String = "meaning"
    val ID_DEVICE: String = "id_device"
    val DATE_FROM: String = "date_from"
    val DATE_TO: String = "date_to"

    /**
     * Codes matched in showScreen; any other value, including the default 0, shows no fragment.
     */
    val TABLE_SCREEN: Int = 1
    val GRAFS_SCREEN: Int = 2

    private var meaning: String = ""
    /**
     * Both stay empty unless both date extras are non-empty, so fragments receive empty strings
     * when there is no range.
     */
    private var timeFrom: String = ""
    private var timeTo: String = ""

    override fun layout(): Int {
        return R.layout.activity_grafs
    }

    companion object {
        fun start(context: Context, screen: Int, idDevice: Int, meaning: String) {
            val intent = Intent(context, GrafsActivity::class.java)
            intent.putExtra(GrafsActivity().SCREEN_EXTRA, screen)
            intent.putExtra(GrafsActivity().ID_DEVICE, idDevice)
            intent.putExtra(GrafsActivity().MEANING, meaning)
            // If this activity is already on top, the existing instance gets the intent instead of
            // a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }

        fun start(context: Context, screen: Int, idDevice: Int, meaning: String,
        dateFrom: String, dateTo: String) {
            val intent = Intent(context, GrafsActivity::class.java)
            intent.putExtra(GrafsActivity().SCREEN_EXTRA, screen)
            intent.putExtra(GrafsActivity().ID_DEVICE, idDevice)
            intent.putExtra(GrafsActivity().MEANING, meaning)
            intent.putExtra(GrafsActivity().DATE_FROM, dateFrom)
            intent.putExtra(GrafsActivity().DATE_TO, dateTo)

            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }

    override fun onDestroy() {
        // Removing the key makes the next opening of this screen start without the previous
        // filter.
        if (Paper.exist("state_filter_graphs")){
            Paper.delete("state_filter_graphs")
        }
        super.onDestroy()
    }

    override fun initialization() {
        if (intent != null) {
            val screen = intent.getIntExtra(SCREEN_EXTRA, 0)
            meaning = intent.getStringExtra(MEANING)
            id_device = intent.getIntExtra(ID_DEVICE, 0)
            // Example: date_from "a" with date_to "" fails the check, so neither date is taken.
            if (intent.getStringExtra(DATE_FROM) != null &&
                !intent.getStringExtra(DATE_FROM).isEmpty() &&
                intent.getStringExtra(DATE_TO) != null &&
                intent.getStringExtra(DATE_TO).isNotEmpty()) {
                timeFrom = intent.getStringExtra(DATE_FROM)
                timeTo = intent.getStringExtra(DATE_TO)
            }
            showScreen(screen)
        }
    }

    fun replaceFragment(fragment: Fragment?) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.graf_container, fragment!!).commitAllowingStateLoss()
    }

    private fun showScreen(screen: Int) {
        when (screen) {
            TABLE_SCREEN ->
                replaceFragment(MeaningTablesFragment.newInstance(meaning, id_device, timeFrom, timeTo))
            GRAFS_SCREEN ->
                replaceFragment(MeaningGrafsFragment.newInstance(meaning, id_device, timeFrom, timeTo))
        }
    }

    fun showProgressBar() {
        // The window ignores all touches until dismissProgressBar clears this flag, so the two
        // calls must be paired.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        findViewById<ProgressBar>(R.id.progressBarGrafs).visibility = View.VISIBLE
    }

    fun dismissProgressBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        // INVISIBLE hides the bar but keeps its layout space.
        findViewById<ProgressBar>(R.id.progressBarGrafs).visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        val fm = supportFragmentManager
        val count = fm.backStackEntryCount
        // With back-stack entries, one entry is popped; if a filter fragment is present, the
        // orientation first returns to sensor-driven. With none, the default handling finishes the
        // activity.
        if (count != 0) {
            for (fragment in fm.fragments) {
                if (fragment is MeaningTableFiltrFragment || fragment is MeaningGrafsFiltrFragment) {

                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR

                    break
                }
            }
            supportFragmentManager.popBackStack()
        } else {
            super.onBackPressed()
        }
    }

}
