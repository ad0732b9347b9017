/*
 * Hosts the app's main screens in frame_container behind a drawer opened from the end side. The
 * drawer items and the map controls button each replace the current screen with a new fragment,
 * and a fragment lifecycle callback switches the two control buttons by which screen starts there.
 * At start the activity asks for the phone-state permission and opens the map when no other screen
 * is asked for and none was restored. It also offers a touch-blocking progress overlay, an exit
 * confirmation and Back handling that screens can take over.
 */
package com.evrinex.bee.core.ui

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.evrinex.bee.R
import com.evrinex.bee.core.avtivity.BaseActivity
import com.evrinex.bee.main.feedback.FeedbackFragment
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.main.google_map.controls.GoogleMapControlsFragment
import com.evrinex.bee.main.instruction.InstructionFragment
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.main.registration.RegistrationActivity
import com.evrinex.bee.main.settings.fragment.SettingsFragment
import com.evrinex.bee.utils.OnBackPressed
import io.paperdb.Paper

class MainActivity : BaseActivity() {

    /**
     * Screen code for the map; it is also the default when the launching intent carries no
     * SCREEN_EXTRA.
     */
    val MAP_SCREEN = 1
    val SCREEN_EXTRA = "screen_extra"

    // The answer to the phone-state permission the payments need, asked for at start
    var isPermissionGranted = false

    override fun layout(): Int = R.layout.activity_main

    override fun initialization() {
        val drawer = findViewById<DrawerLayout>(R.id.drawerLayoutMain)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_main_drawer)
        // The my-places controls button is also kept in the public companion field, and each
        // initialization overwrites it with this activity's view.
        imgbtn_controls_my_places_beehouses = findViewById(R.id.imgbtn_controls_my_places)

        findViewById<ImageButton>(R.id.imgbtn_open_drawer).setOnClickListener {
            drawer.openDrawer(GravityCompat.END)
        }
        findViewById<ImageButton>(R.id.imgbtn_controls_map).setOnClickListener {
            // The controls screen hides the toolbar, and choosing any drawer item shows it again.
            showScreen(GoogleMapControlsFragment())
            toolbar.visibility = View.GONE
        }
        // Each item holds a factory, so every click builds a fresh fragment instead of reusing an
        // earlier one.
        listOf<Pair<Int, () -> Fragment>>(
            R.id.tv_menu_map to { GoogleMapsFragment() },
            R.id.tv_menu_my_places to { MyPlacesFragment() },
            R.id.tv_menu_profile to { ProfileFragment() },
            R.id.tv_menu_settings to { SettingsFragment() },
            R.id.tv_menu_instruction to { InstructionFragment() },
            R.id.tv_menu_feedback to { FeedbackFragment() }
        ).forEach { (id, screen) ->
            findViewById<TextView>(id).setOnClickListener {
                drawer.closeDrawer(GravityCompat.END)
                toolbar.visibility = View.VISIBLE
                showScreen(screen())
            }
        }
        findViewById<TextView>(R.id.tv_menu_exit).setOnClickListener {
            drawer.closeDrawer(GravityCompat.END)
            showDialog(this)
        }

        // The map filter button belongs to the map, the my-places controls button to my places
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                // Only the fragment placed in the main container counts, and because the
                // registration below is not recursive, nested fragments are never reported.
                if (f.id != R.id.frame_container) return
                findViewById<ImageButton>(R.id.imgbtn_controls_map).visibility =
                    if (f is GoogleMapsFragment) View.VISIBLE else View.GONE
                findViewById<ImageButton>(R.id.imgbtn_controls_my_places).visibility =
                    if (f is MyPlacesFragment) View.VISIBLE else View.GONE
            }
        }, false)

        // Checked on every initialization; when the permission is missing, the answer arrives in
        // onRequestPermissionsResult, and isPermissionGranted stays false until then.
        isPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED
        if (!isPermissionGranted) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), PERMISSION_REQUEST)
        }

        // A missing extra counts as MAP_SCREEN. The container check leaves a fragment restored
        // into frame_container after a recreation in place, instead of replacing it with a new
        // map.
        if (intent.getIntExtra(SCREEN_EXTRA, MAP_SCREEN) == MAP_SCREEN && supportFragmentManager.findFragmentById(R.id.frame_container) == null) {
            showScreen(GoogleMapsFragment())
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST) {
            // An interrupted request gives an empty result array, so firstOrNull yields null,
            // which counts as not granted.
            isPermissionGranted = grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun showScreen(fragment: Fragment) {
        // This is a replace without addToBackStack, so Back never returns to the previous screen
        // through the fragment stack.
        supportFragmentManager.beginTransaction()
            .replace(R.id.frame_container, fragment)
            .commit()
    }

    fun showProgressBar() {
        // Blocks every touch on the window while the bar shows; dismissProgressBar must follow to
        // make the screen usable again.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
        findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.VISIBLE
    }

    fun dismissProgressBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        findViewById<ProgressBar>(R.id.progressBarMain).visibility = View.INVISIBLE
    }

    // The exit confirmation; it may be called on a throwaway MainActivity(), so it works on its argument only
    fun showDialog(activity: MainActivity) {
        AlertDialog.Builder(activity)
            .setTitle(R.string.exit_account)
            .setPositiveButton(R.string.yes) { _, _ ->
                // forget the saved login, profile and everything kept for this user
                Paper.book().destroy()
                // Registration is started before this activity finishes, so the app does not close
                // between the two.
                activity.startActivity(Intent(activity, RegistrationActivity::class.java))
                activity.finish()
            }
            .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onBackPressed() {
        val screen = supportFragmentManager.findFragmentById(R.id.frame_container)
        // A screen gets Back only while the drawer is closed. With the drawer open, or for a
        // screen without OnBackPressed, the activity's default handling runs.
        if (screen is OnBackPressed && !findViewById<DrawerLayout>(R.id.drawerLayoutMain).isDrawerOpen(GravityCompat.END)) {
            screen.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    companion object {
        private const val PERMISSION_REQUEST = 1

        var imgbtn_controls_my_places_beehouses: ImageButton? = null

        fun start(context: Context, screen: Int) {
            // SCREEN_EXTRA is an instance property, so it is read off a new MainActivity object;
            // it is the same "screen_extra" key that initialization reads back.
            context.startActivity(Intent(context, MainActivity::class.java).putExtra(MainActivity().SCREEN_EXTRA, screen))
        }
    }
}
