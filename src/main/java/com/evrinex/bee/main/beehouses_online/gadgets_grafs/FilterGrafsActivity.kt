/*
 * Shows one filter fragment, picked by an integer screen code carried in the launch intent. The
 * companion start method packs the screen code, device id and meaning string into extras.
 * initialization reads them back, and showScreen swaps the matching fragment into the container.
 * Back presses pop the fragment back stack before leaving the activity.
 */
package com.evrinex.bee.main.beehouses_online.gadgets_grafs

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.evrinex.bee.R
import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.main.beehouses_online.beehouses_online_gadgets_table.gadgets_table.tables.fragment.MeaningTableFiltrFragment
import com.evrinex.bee.main.beehouses_online.gadgets_grafs.grafs.fragment.MeaningGrafsFiltrFragment

class FilterGrafsActivity : BaseActivity() {
    /**
     * These keys name the intent extras and are also passed to the fragments' newInstance as
     * argument keys.
     */
    val SCREEN_EXTRA = "screen_extra"
    val ID_DEVICE = "id_device"
    val MEANING = "meaning"

    val TABLE_FILTER_SCREEN = 1
    val GRAFS_FILTER_SCREEN = 2

    override fun layout(): Int {
        return R.layout.activity_filter_grafs
    }

    override fun initialization() {
        if (intent != null) {
            // A missing screen extra defaults to 0, which matches neither screen code, so no
            // fragment is shown.
            val screen = intent.getIntExtra(SCREEN_EXTRA, 0)
            val idDevice = intent.getIntExtra(ID_DEVICE, 0)
            val meaning = intent.getStringExtra(MEANING)

            // The meaning extra is required; if it is absent, the !! throws.
            showScreen(screen, idDevice, meaning!!)

        }
    }

    fun replaceFragment(fragment: Fragment?) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val transaction: FragmentTransaction = fragmentManager.beginTransaction()
        transaction
            .replace(R.id.filter_grafs_container, fragment!!)
            .commitAllowingStateLoss()

    }

    private fun showScreen(screen: Int, idDevice: Int, meaning: String) {
        if (screen == TABLE_FILTER_SCREEN) {
            replaceFragment(MeaningTableFiltrFragment.newInstance(ID_DEVICE, idDevice, MEANING, meaning))
        } else if (screen == GRAFS_FILTER_SCREEN) {
            replaceFragment(MeaningGrafsFiltrFragment.newInstance(ID_DEVICE, idDevice, MEANING, meaning))
        }
    }

    override fun onBackPressed() {
        val fm: FragmentManager = supportFragmentManager
        // The activity only closes once no fragment back stack entries remain.
        if (fm.backStackEntryCount == 0) {
            super.onBackPressed()
        } else {
            supportFragmentManager.popBackStack()
        }
    }

    companion object {
        fun start(
            context: Context,
            screen: Int,
            idDevice: Int,
            meaning: String
        ) {
            val intent = Intent(context, FilterGrafsActivity::class.java)
            // The key constants are instance fields, so a throwaway activity object is built just
            // to read them.
            intent.putExtra(FilterGrafsActivity().SCREEN_EXTRA, screen)
            intent.putExtra(FilterGrafsActivity().ID_DEVICE, idDevice)
            intent.putExtra(FilterGrafsActivity().MEANING, meaning)

            // If this activity is already at the top of the task, that instance is reused instead
            // of a new one being created.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            context.startActivity(intent)
        }
    }
}
