/*
 * Exercises the logged-in MainActivity: the drawer menu, the exit prompt, the settings time
 * picker, the instruction web page, the feedback mail and back navigation. login creates a user,
 * optionally sets its locale on the server, logs in and keeps the resulting MainActivity in main,
 * which the screen and drawer getters read. Robolectric moves the drawer only when the window is
 * drawn, so click and menu call frames after every tap, and the drawer's open or closed state is
 * settled before the asserts. Dialogs are reached through ShadowDialog's latest dialog or through
 * the fragment manager.
 */
package com.evrinex.bee.mainscreen

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.akexorcist.snaptimepicker.SnapTimePickerDialog
import com.evrinex.bee.AppTest
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.main.feedback.FeedbackFragment
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.main.google_map.controls.GoogleMapControlsFragment
import com.evrinex.bee.main.instruction.InstructionFragment
import com.evrinex.bee.main.my_places.MyPlacesFragment
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.main.registration.RegistrationActivity
import com.evrinex.bee.main.settings.fragment.SettingsFragment
import com.evrinex.bee.utils.DatePickerFragment
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MainScreenTest : AppTest() {
    /**
     * Set by login, or replaced by a built or recreated activity; screen, drawer, click and frames
     * all act on it.
     */
    private lateinit var main: MainActivity

    private fun login(locale: String? = null) {
        // The token that createUser returns is used for the locale request.
        val token = createUser("ann")
        // Done before loginAs, so the profile the app loads already has the locale.
        locale?.let { api("POST", "/api/v1/profile-settings/set-locale?token=$token", """{"locale":"$it"}""") }
        main = loginAs("ann") as MainActivity
        // Drains every queued start, so later nextStartedActivity and next checks see only what
        // the test itself caused.
        while (shadowOf(main).nextStartedActivity != null) Unit // the phone-state permission request
    }

    /**
     * The fragment in the main container, or null when none is there; the asserts compare its
     * type.
     */
    private val screen get() = main.supportFragmentManager.findFragmentById(R.id.frame_container)
    private val drawer get() = main.findViewById<DrawerLayout>(R.id.drawerLayoutMain)

    // Robolectric draws no frames by itself, and the drawer moves only when drawn (computeScroll): draw as a screen would
    private fun frames() = repeat(10) {
        // Ten rounds of a 50 ms idle and one draw, about half a second in all, enough for the
        // drawer to finish moving.
        idleFor(50)
        // The 1x1 bitmap's pixels are never read; only the draw pass, which runs computeScroll,
        // matters.
        main.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
    }

    private fun click(id: Int) {
        main.findViewById<View>(id).performClick()
        // Every click is followed by frames, so drawer moves and fragment changes settle before
        // the caller asserts.
        frames()
    }

    private fun menu(id: Int) {
        // The drawer opens from the END side and must be open before the item is clicked.
        click(R.id.imgbtn_open_drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        click(id)
    }

    /**
     * The latest dialog Robolectric saw, cast to the appcompat AlertDialog that the exit prompt
     * uses.
     */
    private fun exitDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    @Test
    fun drawerOpensEachScreen() {
        login()
        assertTrue(screen is GoogleMapsFragment)
        // The controls screen replaces the map before the loop, so the last item proves that the
        // menu can return to the map.
        click(R.id.imgbtn_controls_map)
        assertTrue(screen is GoogleMapControlsFragment)
        for ((id, type) in listOf(R.id.tv_menu_my_places to MyPlacesFragment::class.java,
                R.id.tv_menu_profile to ProfileFragment::class.java, R.id.tv_menu_settings to SettingsFragment::class.java,
                R.id.tv_menu_instruction to InstructionFragment::class.java, R.id.tv_menu_feedback to FeedbackFragment::class.java,
                R.id.tv_menu_map to GoogleMapsFragment::class.java)) {
            menu(id)
            assertEquals(type, screen!!.javaClass)
            // The drawer must close after each choice.
            assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        }
        // No other activity may start during the navigation.
        assertNull(next(main))
    }

    @Test
    fun exitYesClearsTheLoginAndOpensRegistration() {
        login()
        menu(R.id.tv_menu_exit)
        exitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(500)
        // Yes must empty Paper's default book, finish the activity and open registration.
        assertTrue(Paper.book().allKeys.isEmpty())
        assertTrue(main.isFinishing)
        assertTrue(next(main) is RegistrationActivity)
    }

    @Test
    fun settingsTimeShowsOnTheButton() {
        login()
        menu(R.id.tv_menu_settings)
        click(R.id.btn_fragment_settings_choose_time)
        // The picker is a dialog fragment; single() fails if none or two are shown.
        val picker = main.supportFragmentManager.fragments.filterIsInstance<SnapTimePickerDialog>().single()
        // The wheels are found depth-first in view order: the first is the hour, the second the
        // minute.
        val wheels = pickers(picker.dialog!!.window!!.decorView)
        wheels[0].value = 7
        wheels[1].value = 5
        (picker.dialog as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(500)
        // The values 7 and 5 show zero-padded as 07:05.
        assertEquals("07:05", main.findViewById<Button>(R.id.btn_fragment_settings_choose_time).text.toString())
    }

    /**
     * Collects NumberPickers depth-first in pre-order and does not search a NumberPicker's own
     * children.
     */
    private fun pickers(view: View): List<NumberPicker> = when (view) {
        is NumberPicker -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { pickers(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun instructionLoadsThePageOfTheAppLanguage() {
        // The ua-UA locale set on the server must lead to the ua segment of the loaded URL.
        login("ua-UA")
        menu(R.id.tv_menu_instruction)
        val web = main.findViewById<WebView>(R.id.mWebView)
        val url = shadowOf(web).lastLoadedUrl
        assertEquals("https://apiary.example/ua/leaf/instructions", url)
        val bar = main.findViewById<ProgressBar>(R.id.progressBar)
        // The web client is called directly: a page start shows the progress bar, and a page
        // finish hides it with GONE.
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        assertEquals(View.VISIBLE, bar.visibility)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        assertEquals(View.GONE, bar.visibility)
    }

    @Test
    fun feedbackNeedsAllFieldsThenMailsAndReturnsToTheMap() {
        login()
        menu(R.id.tv_menu_feedback)
        // With every field empty, the fill-all message shows and no chooser starts.
        click(R.id.btn_fragment_feedback_send)
        assertTrue(texts(main.window.decorView).contains(main.getString(R.string.fill_all_the_fields)))
        assertNull(shadowOf(main).nextStartedActivity)
        main.findViewById<EditText>(R.id.til_fragment_feedback_theme).setText("Hives")
        main.findViewById<EditText>(R.id.ed_message).setText("Hello")
        main.findViewById<EditText>(R.id.til_fragment_feedback_name).setText("Ann")
        click(R.id.btn_fragment_feedback_send)
        // The send starts a chooser that wraps the mail intent in EXTRA_INTENT.
        val chooser = shadowOf(main).nextStartedActivity
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        assertEquals("Title: Hives", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        // Only the start of the body is checked, so more text may follow the message.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("Hello"))
        // Returning OK from the chooser must send the app back to the map.
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, null)
        idleFor(500)
        assertTrue(screen is GoogleMapsFragment)
    }

    @Test
    fun backClosesTheDrawerFirstThenGoesToTheScreen() {
        login()
        click(R.id.imgbtn_controls_map)
        click(R.id.imgbtn_open_drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        // The first back only closes the open drawer, and the controls screen stays.
        main.onBackPressed()
        frames()
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        assertTrue(screen is GoogleMapControlsFragment)
        // The second back returns from the controls to the map.
        main.onBackPressed()
        frames()
        assertTrue(screen is GoogleMapsFragment)
    }

    @Test
    fun recreationKeepsTheScreenAndItsOpenDatePicker() {
        login()
        // A new MainActivity is built through a controller so that it can be recreated, and it
        // replaces the one login opened.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        click(R.id.imgbtn_controls_map)
        // Opens the date picker on the controls screen.
        click(R.id.btnDateFrom)
        // Recreation rebuilds the activity from its saved state, so main must point at the new
        // instance.
        main = controller.recreate().get()
        frames()
        assertTrue(screen is GoogleMapControlsFragment)
        // The open DatePickerFragment must be restored along with the screen.
        assertTrue(main.supportFragmentManager.fragments.any { it is DatePickerFragment })
    }

    @Test
    fun exitNoFromSettingsKeepsTheLogin() {
        login()
        menu(R.id.tv_menu_settings)
        // The settings screen's own exit link shows the same prompt.
        click(R.id.tvExitAccount)
        exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleFor(500)
        // No dismisses the prompt; the token stays in Paper and nothing else opens.
        assertFalse(exitDialog().isShowing)
        assertTrue(Paper.book().contains("token"))
        assertNull(next(main))
    }
}
