/*
 * Tests the Profile area reached from MainActivity's drawer. ProfileScreens holds the login,
 * lookup and input helpers, shared with PaymentsTest. ProcessRebirth replaces process-phoenix's
 * restart, and ProfileTest drives account data, password, role, about and language changes. Each
 * test acts through the views, then checks what is shown or kept in PaperIO and what user() reads
 * back from the server.
 */
package com.evrinex.bee.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evrinex.bee.AppTest
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.core.ui.SplashActivity
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.main.profile.account_settings.AccountSettingsFragment
import com.evrinex.bee.main.profile.change_settings_account.ChangeSettingsAccountFragment
import com.evrinex.bee.main.profile.profile_payments.ProfilePaymentsFragment
import com.evrinex.bee.main.profile.profile_settings.ProfileSettingsFragment
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.paper.PaperIO
import com.jakewharton.processphoenix.ProcessPhoenix
import io.paperdb.Paper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import quaririx.com.urger.ApplicationLanguageHelper
import java.io.File

/** A logged-in user who opened Profile from MainActivity's drawer; what the user taps, types and sees. */
abstract class ProfileScreens : AppTest() {
    /**
     * Set by openProfile; the other helpers read views from it.
     */
    lateinit var main: MainActivity

    /**
     * Creates the user with password 1234 and the given roles, logs in, then opens the drawer and
     * taps Profile until ProfileFragment shows. Returns the user's token for api() calls.
     */
    fun openProfile(name: String = "olena", beekeeper: Boolean = true, farmer: Boolean = true): String {
        val token = createUser(name, "1234", beekeeper, farmer)
        main = loginAs(name) as MainActivity
        click(R.id.imgbtn_open_drawer)
        click(R.id.tv_menu_profile)
        until { screen() is ProfileFragment }
        return token
    }

    /**
     * Null when frame_container holds no fragment; callers test it with is.
     */
    fun screen() = main.supportFragmentManager.findFragmentById(R.id.frame_container)
    /**
     * Uses the latest dialog only while it is showing: a dismissed dialog stays the latest one,
     * and without the isShowing check views would be looked up in a closed window.
     */
    fun root(): View = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: main.window.decorView
    /**
     * Idles 100 ms after each tap so the resulting screen or dialog exists before the next lookup.
     */
    fun click(id: Int) = root().findViewById<View>(id).performClick().also { idleFor(100) }
    /**
     * Sets the text without idling; the following click does the idling.
     */
    fun type(id: Int, text: String) = root().findViewById<EditText>(id).setText(text)
    fun shown() = texts(main.window.decorView)
    /**
     * Text of the material Snackbar in the activity, or null when none is shown.
     */
    fun snack(): String? = main.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()
    /**
     * Draws the dialog or activity window into a bitmap of its size and writes it as PNG [name]
     * under target/screenshots/profile, creating the folder if needed.
     */
    fun shot(name: String) {
        val view = root()
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screenshots/profile").mkdirs()
        File("target/screenshots/profile/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Taps the row of the open list dialog (role, language) that shows [text]. */
    fun choose(text: String) {
        // Compares each laid-out row's tv_item_dialog_data text with [text] and taps the first
        // match; first throws if no row matches.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rv_dialog_custom_list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_item_dialog_data).text == text }.performClick()
        idleFor(100)
    }

    /**
     * Reads the logged-in user's record with profile and profileSettings expanded, using the id
     * with its trailing ".0" dropped.
     */
    fun user(token: String) = api("GET", "/api/v1/users/${PaperIO.profile.id.toString().replace(".0", "")}?token=$token&expand=profile,profileSettings")
}

/** process-phoenix's rebirth ends with Runtime.exit, which would end the tests' JVM: here it only keeps the intents
 *  the app asked to be restarted with. */
@Implements(ProcessPhoenix::class)
class ProcessRebirth {
    companion object {
        /**
         * Companion state outlives a single test, so tests that check it clear it first.
         */
        var intents = listOf<Intent>()

        /**
         * Robolectric runs this in place of ProcessPhoenix.triggerRebirth for tests configured
         * with this shadow; it only keeps the given intents.
         */
        @JvmStatic @Implementation
        fun triggerRebirth(context: Context, vararg nextIntents: Intent) { intents = nextIntents.toList() }
    }
}

/**
 * Applies the ProcessRebirth shadow to every test in this class.
 */
@Config(shadows = [ProcessRebirth::class])
class ProfileTest : ProfileScreens() {

    @Test
    fun profileShowsTheUserAndOpensItsScreens() {
        openProfile(farmer = false)
        shot("profile")
        // The drawer toolbar is visible on Profile and gone on each sub-screen opened below.
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.toolbar_main_drawer).visibility)
        // The phone is shown with a leading "+", and a beekeeper-only user shows the beekeeper
        // role.
        assertTrue(shown().containsAll(listOf("olena", "olena@bee.ua", "+" + PaperIO.profile.phone, main.getString(R.string.beekeeper))))
        for ((item, next) in listOf(R.id.tv_profile_account_settings to AccountSettingsFragment::class,
                R.id.tv_profile_settings to ProfileSettingsFragment::class, R.id.tv_profile_payments to ProfilePaymentsFragment::class)) {
            click(item)
            until { next.isInstance(screen()) }
            assertEquals(View.GONE, main.findViewById<View>(R.id.toolbar_main_drawer).visibility)
            main.onBackPressed()
            until { screen() is ProfileFragment }
        }
    }

    @Test
    fun accountDataIsCheckedThenChangedOnTheServer() {
        // Creates taras and reads user 1's phone, which is taras's as the only user so far; this
        // is the phone that must be refused later.
        val takenPhone = api("GET", "/api/v1/users/1?token=${createUser("taras")}")["phone"].asString
        val token = openProfile()
        click(R.id.tv_profile_account_settings)
        click(R.id.btn_profile_settings_account_edit)
        shot("account-edit")
        // The phone field holds only the last nine characters of the stored phone.
        assertEquals(PaperIO.profile.phone.toString().takeLast(9), main.findViewById<EditText>(R.id.etPhoneAccountSetting).text.toString())
        // Each case pairs phone and email with the snackbar expected. Eight digits fail the phone
        // format, an email without a dotted domain is invalid, and taras's phone is refused by the
        // server with its own message.
        val checks = listOf("50123456" to "olena@bee.ua" to main.getString(R.string.wrong_format_of_phone_number),
            "501234567" to "olena@bee" to main.getString(R.string.invalid_email),
            takenPhone.takeLast(9) to "olena@bee.ua" to "Phone \"$takenPhone\" has already been taken.\n")
        for ((fields, message) in checks) {
            type(R.id.etPhoneAccountSetting, fields.first)
            type(R.id.etEmailAccountSetting, fields.second)
            click(R.id.btn_fragment_profile_change_settings_account_save)
            until { snack() == message }
            idleFor(4000)
        }
        // None of the refused saves left the edit screen.
        assertTrue(screen() is ChangeSettingsAccountFragment)
        type(R.id.etPhoneAccountSetting, "671112233")
        type(R.id.etEmailAccountSetting, "olena@pasika.ua")
        click(R.id.btn_fragment_profile_change_settings_account_save)
        until { screen() is AccountSettingsFragment }
        // The nine digits gain the 380 prefix: 671112233 shows as +380671112233 and is stored as
        // 380671112233.
        assertTrue(shown().containsAll(listOf("olena@pasika.ua", "+380671112233")))
        assertEquals("olena@pasika.ua", PaperIO.profile.email)
        assertEquals("380671112233", user(token)["phone"].asString)
    }

    @Test
    fun accountEditOpensWithAShortStoredPhone() {
        openProfile()
        // A six-character phone, shorter than the nine characters the field keeps, must still open
        // the edit form and show whole.
        PaperIO.profile = PaperIO.profile.copy(phone = "501234")
        click(R.id.tv_profile_account_settings)
        click(R.id.btn_profile_settings_account_edit)
        assertEquals("501234", main.findViewById<EditText>(R.id.etPhoneAccountSetting).text.toString())
    }

    private fun openPassword() {
        openProfile()
        click(R.id.tv_profile_account_settings)
        click(R.id.btn_profile_settings_account_edit)
        click(R.id.btn_fragment_profile_change_settings_account_change_password)
    }

    private fun savePassword(old: String, new: String, repeat: String) {
        type(R.id.etOldPassword, old)
        type(R.id.etNewPassword, new)
        type(R.id.etRepeatPassword, repeat)
        click(R.id.btn_profile_change_password_save)
    }

    /**
     * Requests a token with HTTP Basic credentials olena:password; the tests expect a token field
     * only when the password is right.
     */
    private fun login(password: String) =
        api("POST", "/api/v1/access-tokens", auth = "Basic " + Base64.encodeToString("olena:$password".toByteArray(), Base64.NO_WRAP))

    @Test
    fun passwordChangeWorksForTheNextLogin() {
        openPassword()
        shot("password")
        savePassword("1234", "4321", "4321")
        until { snack() == main.getString(R.string.password_changed) }
        assertTrue(screen() is ChangeSettingsAccountFragment)
        // The new password is also kept in PaperIO.
        assertEquals("4321", PaperIO.password)
        assertTrue(login("4321").has("token"))
        assertFalse(login("1234").has("token"))
    }

    @Test
    fun passwordBranchesEachGiveTheirMessage() {
        openPassword()
        // Cases: wrong current password, new password equal to the old one, repeat not matching,
        // and a three-character new password below the minimum.
        for ((entered, message) in listOf(listOf("1111", "5678", "5678") to R.string.incorrect_current_password,
                listOf("1234", "1234", "1234") to R.string.error_same_password,
                listOf("1234", "5678", "5679") to R.string.invalid_password,
                listOf("1234", "567", "567") to R.string.minimum_characters_for_password)) {
            savePassword(entered[0], entered[1], entered[2])
            until { snack() == main.getString(message) }
            idleFor(4000)
        }
        // None of the refused changes altered the password.
        assertTrue(login("1234").has("token"))
    }

    @Test
    fun roleAndAboutAreSavedOnTheServer() {
        val token = openProfile(farmer = false)
        click(R.id.tv_profile_settings)
        click(R.id.btn_profile_meaning)
        shot("role-dialog")
        // Looks up the farmer label in the app's current language, as the dialog shows it.
        choose(ApplicationLanguageHelper.getLocalizedResources(app).getString(R.string.farmer))
        type(R.id.tvAboutSelf, "Пасека у реки")
        click(R.id.btn_fragment_profile_settings_profile_save)
        until { screen() is ProfileFragment }
        assertEquals(UserRole.FARMER, PaperIO.userRole)
        assertTrue(shown().contains(main.getString(R.string.farmer)))
        val user = user(token)
        // Choosing farmer replaces beekeeper on the server: isBeekeeper false, isFarmer true.
        assertEquals(listOf(false, true), listOf(user["isBeekeeper"].asBoolean, user["isFarmer"].asBoolean))
        assertEquals("Пасека у реки", user["profile"].asJsonObject["bio"].asString)
    }

    @Test
    fun languageChangeRestartsTheAppInThatLanguage() {
        // Clears intents left by an earlier test.
        ProcessRebirth.intents = listOf()
        val token = openProfile()
        click(R.id.tv_profile_settings)
        click(R.id.btn_language)
        shot("language-dialog")
        choose(ApplicationLanguageHelper.getLocalizedResources(app).getString(R.string.english))
        click(R.id.btn_fragment_profile_settings_profile_save)
        // The chosen language is written to Paper's default book right on save.
        assertEquals("en-US", Paper.book().read<String>("language_app"))
        // Idles in 50 ms steps until the app has asked for a restart.
        until { idleFor(50); ProcessRebirth.intents.isNotEmpty() }
        val restart = ProcessRebirth.intents.single()
        // The restart must begin at SplashActivity.
        assertEquals(SplashActivity::class.java.name, restart.component!!.className)
        assertEquals("en-US", user(token)["profileSettings"].asJsonObject["locale"].asString)
        // Starts SplashActivity with the restart intent and follows the activities it starts until
        // one is MainActivity.
        var next: Activity = launch(SplashActivity::class.java, restart)
        until { next = next(next) ?: next; next is MainActivity }
        // Localized resources now give English strings.
        assertEquals("Beekeeper", ApplicationLanguageHelper.getLocalizedResources(app).getString(R.string.beekeeper))
    }

    @Test
    fun languageRoleAndAboutAreSavedTogether() {
        val token = openProfile(farmer = false)
        click(R.id.tv_profile_settings)
        click(R.id.btn_language)
        choose(ApplicationLanguageHelper.getLocalizedResources(app).getString(R.string.english))
        click(R.id.btn_profile_meaning)
        choose(ApplicationLanguageHelper.getLocalizedResources(app).getString(R.string.farmer))
        type(R.id.tvAboutSelf, "Hives by the river")
        click(R.id.btn_fragment_profile_settings_profile_save)
        // Waits in 50 ms steps until the server record holds the new about text before reading it.
        until { idleFor(50); user(token).toString().contains("Hives by the river") }
        val user = user(token)
        // All three changes made in one save reach the server.
        assertEquals(listOf("en-US", false, true), listOf(user["profileSettings"].asJsonObject["locale"].asString,
            user["isBeekeeper"].asBoolean, user["isFarmer"].asBoolean))
    }
}
