/*
 * Drives the login, saved-login, network-retry, sign-up and password-reset flows through the real
 * views against the backend the base class runs, then checks what the app stores in PaperIO and
 * which messages it shows. Small helpers click and then run the main looper, type into fields,
 * wait for a text to appear in the window, and follow started activities until the map's
 * MainActivity opens. expiredUser prepares an account whose server token has already expired, so
 * tests can check that logging in renews it. Tests that stop the backend or send connectivity
 * broadcasts rely on the base class's until and idleFor to let queued work run.
 */
package com.evrinex.bee.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.evrinex.bee.AppTest
import com.evrinex.bee.R
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.core.ui.SplashActivity
import com.evrinex.bee.main.registration.login.LoginFragment
import com.evrinex.bee.main.registration.reset.ResetPasswordFragment
import com.evrinex.bee.main.registration.sms_code.SMSCodeFragment
import com.evrinex.bee.main.google_map.GoogleMapsFragment
import com.evrinex.bee.net.CallbackWrapper
import com.evrinex.bee.net.response.sms_code_response.SmsCodeRespounse
import com.evrinex.bee.utils.UserRole
import com.evrinex.bee.utils.Utils
import com.evrinex.bee.utils.paper.PaperIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendStandIn
import java.io.File

class AccountTest : AppTest() {

    /**
     * Clicks and then runs every task queued on the main looper, so the click's immediate effects,
     * such as fragment switches and validation messages, are in place before the caller asserts.
     */
    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Sets the text directly, with no focus or key events; the form reads it when the next click
     * fires.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    // the clock runs on so that a snackbar still showing gives way to the next one
    private fun Activity.shows(text: String) = until { idleFor(100); texts(window.decorView).any { text in it } }

    /**
     * Follows each activity started from the current one, keeping the current one when nothing new
     * was started, until a MainActivity is reached; it then checks that the map fragment is among
     * that activity's fragments.
     */
    private fun opensMap(from: Activity): MainActivity {
        var activity = from
        until { idleFor(100); activity = next(activity) ?: activity; activity is MainActivity }
        assertTrue(fragments(activity).any { it is GoogleMapsFragment })
        return activity as MainActivity
    }

    /** A user whose token has already expired on the server: the next login answers without access. */
    private fun expiredUser(name: String) {
        // Takes a token with basic credentials using 1234, the password the other tests log in
        // with, and then renews that token with a zero lifetime.
        createUser(name)
        val auth = Utils().getB64Auth(name, "1234")
        // The userID in the new token's answer is the id that the PUT below renews.
        val id = api("POST", "/api/v1/access-tokens", auth = auth)["userID"].asInt
        // Zero is set only around the renewal and cleared in finally, even when the PUT throws, so
        // later requests and tests are not given expired tokens.
        System.setProperty("bee.token.ttl", "0")
        try { api("PUT", "/api/v1/access-tokens/$id", "", auth) } finally { System.clearProperty("bee.token.ttl") }
    }

    /**
     * Screenshots go to target/screens with an account- prefix, and each call overwrites the file
     * of that name.
     */
    private fun shot(activity: Activity, name: String) = screenshot(activity, File("target/screens/account-$name.png"))

    @Test
    fun savedLoginOpensTheMapWithTheRoleAndRenewsAnExpiredToken() {
        // The first user has the farmer flag off and logs in through the form, so the stored role
        // must come back as plain BEEKEEPER.
        createUser("olena", farmer = false)
        loginAs("olena")
        assertEquals(UserRole.BEEKEEPER, PaperIO.userRole)
        assertEquals("olena", PaperIO.profile.username)

        // Once the name is switched to the second user, the saved login at start must renew that
        // user's expired token and replace the stored role with BEEKEEPER_FARMER from the server.
        expiredUser("taras")
        PaperIO.name = "taras"
        opensMap(startApp(0))
        assertEquals(UserRole.BEEKEEPER_FARMER, PaperIO.userRole)
    }

    @Test
    fun networkReceiverLogsInWhenTheConnectionComesBack() {
        // Preset to false, the value that logIn checks a successful login leaves behind.
        app.getSharedPreferences("counter", Context.MODE_PRIVATE).edit().putBoolean("counter", false).commit()
        PaperIO.name = "olena"
        PaperIO.password = "1234"
        // The port is kept so the backend can come back on the same port the app already calls.
        val port = backend.port()
        backend.stop()
        // With the backend down, the splash's login fails and shows the no-connection message.
        val splash = startApp(0)
        splash.shows(CallbackWrapper.NO_CONNECTION)
        backend = BackendStandIn.start(port)
        // The user is created on the restarted backend with an expired token, so the retried login
        // also has to renew it.
        expiredUser("olena")
        // Plays the system's connectivity change; the splash's receiver must answer it by logging
        // in and opening the map.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        opensMap(splash)
    }

    @Test
    fun aStickyConnectivityBroadcastNeitherRetriesARejectedLoginNorLogsInTwice() {
        createUser("olena")
        // A sticky broadcast is delivered again to each receiver registered for it later, so the
        // splash's receiver gets it as soon as it registers.
        @Suppress("DEPRECATION") app.sendStickyBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        app.getSharedPreferences("counter", Context.MODE_PRIVATE).edit().putBoolean("counter", false).commit()
        PaperIO.name = "olena"
        PaperIO.password = "4321"
        // With the wrong password the server's rejection must show, and the sticky broadcast must
        // not trigger another attempt.
        launch(SplashActivity::class.java).shows("Incorrect username or password.")
        // About half a second of real time, with the looper run each round, so background replies
        // and any retry have time to land.
        repeat(20) { Thread.sleep(25); idleFor(100) }
        // Exactly one NetworkChangeReceiver may stay registered after the rejected attempt.
        assertEquals(1, shadowOf(app).registeredReceivers.count { it.broadcastReceiver is SplashActivity.NetworkChangeReceiver })
        PaperIO.password = "1234"
        // A second splash with the right password; the sticky broadcast reaches its receiver too.
        launch(SplashActivity::class.java)
        var maps = 0
        // Waits for the first MainActivity start, then keeps counting for about another half
        // second, so a second login would show up as a second start.
        until { maps += mapStarts(); maps > 0 }
        repeat(20) { Thread.sleep(25); idleFor(100); maps += mapStarts() }
        assertEquals(1, maps)
    }

    /**
     * Drains Robolectric's queue of started activities until it returns null and counts the starts
     * aimed at MainActivity, so each call sees only the starts since the previous call.
     */
    private fun mapStarts() = generateSequence { shadowOf(app).nextStartedActivity }.count { it.component?.className == MainActivity::class.java.name }

    @Test
    fun logIn() {
        // With the beekeeper flag off, the stored role must be FARMER.
        createUser("petro", beekeeper = false)
        val registration = startApp()
        registration.click(R.id.btn_enter)
        assertTrue(fragments(registration).single() is LoginFragment)
        registration.click(R.id.btn_fragment_login_in)
        registration.shows(registration.getString(R.string.fill_all_the_fields))

        registration.type(R.id.et_user_name, "petro")
        // 4321 is a wrong password, so the server's message is shown.
        registration.type(R.id.edit_text_password, "4321")
        registration.click(R.id.btn_fragment_login_in)
        registration.shows("Incorrect username or password.")
        shot(registration, "login")

        registration.type(R.id.edit_text_password, "1234")
        registration.click(R.id.btn_fragment_login_in)
        opensMap(registration)
        assertEquals("petro", PaperIO.name)
        assertEquals("1234", PaperIO.password)
        // The stored token must be the one the login response carried.
        assertEquals(PaperIO.loginResponse!!.token, PaperIO.token)
        assertEquals("petro", PaperIO.profile.username)
        assertEquals(UserRole.FARMER, PaperIO.userRole)
        // The default true is returned only when the key is missing, so false proves that the
        // login wrote it.
        assertEquals(false, app.getSharedPreferences("counter", Context.MODE_PRIVATE).getBoolean("counter", true))
    }

    @Test
    fun logInRenewsAnExpiredToken() {
        // Same as logIn, but the token has already expired; the login must still open the map, and
        // the role comes from the server.
        expiredUser("petro")
        val registration = startApp()
        registration.click(R.id.btn_enter)
        registration.type(R.id.et_user_name, "petro")
        registration.type(R.id.edit_text_password, "1234")
        registration.click(R.id.btn_fragment_login_in)
        opensMap(registration)
        assertEquals(UserRole.BEEKEEPER_FARMER, PaperIO.userRole)
    }

    /**
     * Fills the sign-up form, with the phone given without a plus, submits it and waits until the
     * SMS screen holds a code; returns the activity and that fragment.
     */
    private fun newAccount(name: String, phone: String): Pair<Activity, SMSCodeFragment> {
        val registration = startApp()
        registration.click(R.id.btn_registration)
        registration.type(R.id.et_new_account_name, name)
        registration.type(R.id.et_new_account_phone, "+$phone")
        registration.type(R.id.et_new_account_email, "$name@bee.ua")
        registration.type(R.id.et_new_account_password, "5678")
        shot(registration, "new-account")
        registration.click(R.id.btn_new_account_next)
        val sms = fragments(registration).single() as SMSCodeFragment
        // smsCode stays empty until the server's answer arrives.
        until { sms.smsCode.isNotEmpty() }
        return registration to sms
    }

    private fun Activity.typeCode(code: String) {
        // The first child of the OTP view is the input that takes the code.
        val input = findViewById<LinearLayout>(R.id.otp_view).getChildAt(0) as EditText
        // Cleared first, so each call enters the code into an empty field whatever was typed
        // before.
        input.setText("")
        input.setText(code)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun newAccountWithSmsCode() {
        val (registration, sms) = newAccount("oksana", "380671112233")
        // 0000 is refused with the incorrect-code message.
        registration.typeCode("0000")
        registration.shows(registration.getString(R.string.incorrect_code))
        registration.click(R.id.btn_sms_code_fragment) // all digits in: the screen's title, no empty-field error
        idleFor(500)
        assertEquals(1, texts(registration.window.decorView).count { it == registration.getString(R.string.fill_code_field) })
        shot(registration, "sms-code")

        registration.click(R.id.send_again)
        // Resending must raise the SMS id to 2; Gson reads the untyped number as a Double, hence
        // the cast.
        until { ((sms.presenter.account.value as SmsCodeRespounse).result!!.sms_id as Double) == 2.0 }
        // The code the backend last sent to that number, which is the one from the resend.
        registration.typeCode(backend.lastSms("380671112233"))
        opensMap(registration)
        // After the map opens, the new account's profile and its password must be stored.
        assertEquals("oksana", PaperIO.profile.username)
        assertEquals("380671112233", PaperIO.profile.phone)
        assertEquals("5678", PaperIO.password)
    }

    @Test
    fun aTakenPhoneShowsTheServerMessage() {
        // createUser returns a token, and user 1 is the first user created here; its phone,
        // without a plus, is reused for the new account.
        val phone = api("GET", "/api/v1/users/1?token=" + createUser("ivan"))["phone"].asString
        val (registration, _) = newAccount("oksana", phone)
        registration.typeCode(backend.lastSms(phone))
        // The server refuses the taken phone only after the code is entered, and its message is
        // shown as it comes.
        registration.shows("Phone \"$phone\" has already been taken.")
    }

    @Test
    fun resetPassword() {
        // The reset form takes the phone with a leading plus.
        val phone = "+" + api("GET", "/api/v1/users/1?token=" + createUser("ivan"))["phone"].asString
        val registration = startApp()
        registration.click(R.id.btn_enter)
        registration.click(R.id.tv_login_forget_password)
        assertTrue(fragments(registration).single() is ResetPasswordFragment)

        // A number this short fails the format check with error_phone.
        registration.type(R.id.et_user_phone, "+38012")
        registration.click(R.id.btn_fragment_reset_password)
        registration.shows(registration.getString(R.string.error_phone))

        // A well-formed number that no user has gets the server's not-registered message.
        registration.type(R.id.et_user_phone, "+380671234567")
        registration.click(R.id.btn_fragment_reset_password)
        registration.shows("No user is registered with this phone number.")

        registration.type(R.id.et_user_phone, phone)
        registration.click(R.id.btn_fragment_reset_password)
        until { backend.lastSms(phone) != null } // the new password's SMS
        registration.shows("A new password has been sent to $phone.")
    }
}
