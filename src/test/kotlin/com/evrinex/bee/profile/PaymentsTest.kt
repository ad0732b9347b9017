/*
 * Tests the Profile payments screens through the shared ProfileScreens helpers, with balances set
 * or read through the server's REST endpoints. Each checkout's outcome is preset on LiqPayStandIn
 * before pay(), and its request counters show how many pay and status calls reached it. pay()
 * always opens the pay dialog from the payments screen, and root() finds the dialog's fields while
 * it is showing.
 */
package com.evrinex.bee.profile

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import com.evrinex.bee.R
import com.evrinex.bee.main.profile.ProfileAccountDetailFragment
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.main.profile.profile_payments.ProfilePaymentsFragment
import com.evrinex.bee.utils.paper.PaperIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.backend.LiqPayStandIn

class PaymentsTest : ProfileScreens() {

    /**
     * Clears the retry interval that pendingPaymentIsPolledUntilPaid sets, so it does not carry
     * over to later tests in the same JVM.
     */
    @After
    fun defaultPoll() { System.clearProperty("bee.liqpay.retry_interval") }

    /**
     * The profile id is a double, so toString gives e.g. "7.0"; dropping ".0" yields the path id
     * "7".
     */
    private fun userId() = PaperIO.profile.id.toString().replace(".0", "")
    /**
     * Records a successful refill for the user on the server; completion_date defaults to empty.
     */
    private fun refill(token: String, amount: Double, date: String = "") = api("PUT", "/api/v1/payment/add?token=$token",
        """{"status":"success","amount":$amount,"currency":"UAH","completion_date":"$date"}""")
    /**
     * Asks the server to send a verification SMS to the profile's phone, which the payments screen
     * then counts as one sent SMS.
     */
    private fun sendSms() = api("POST", "/api/v1/verify/phone", """{"phone":"${PaperIO.profile.phone}"}""")
    private fun serverBalance(token: String) = api("GET", "/api/v1/payment/${userId()}?token=$token")["amount"].asDouble
    private fun balance() = main.findViewById<TextView>(R.id.cash_user_tv).text.toString()
    private fun hryvnya(amount: String) = main.getString(R.string.hryvnya, amount)

    private fun openPayments() {
        // From a sub-screen, goes back to Profile first, since the payments entry is only on
        // Profile.
        if (screen() !is ProfileFragment) main.onBackPressed().also { until { screen() is ProfileFragment } }
        click(R.id.tv_profile_payments)
        until { screen() is ProfilePaymentsFragment }
    }

    private fun openPaying(): String {
        // READ_PHONE_STATE is granted before opening, since without it paying stops with a
        // permission message.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        return openProfile().also { openPayments() }
    }

    private fun pay(amount: String) {
        click(R.id.btnReplenishAccount)
        type(R.id.etAmount, amount)
        click(R.id.btn_pay)
    }

    @Test
    fun balanceAndSmsCountAreLoadedBeforeThePaymentsScreen() {
        val token = openProfile()
        refill(token, 40.0)
        sendSms()
        openPayments()
        shot("payments")
        assertEquals(hryvnya("40.0"), balance())
        assertEquals("1", main.findViewById<TextView>(R.id.number_sms_tv).text.toString())
        // The loaded balance is also kept in PaperIO.
        assertEquals(40.0, PaperIO.amount!!, 0.0)
    }

    @Test
    fun payDialogRefusesWithoutPermissionAndWithoutAnAmount() {
        openProfile()
        openPayments()
        pay("10")
        shot("pay-dialog")
        // The permission was not granted in this test, so the first pay stops with this snackbar.
        until { snack() == "Permission is revoked" }
        // Idles 4 s so this snackbar can go before the next message is awaited.
        idleFor(4000)
        // Reports the permission as granted through the activity's callback with request code 1.
        main.onRequestPermissionsResult(1, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(PackageManager.PERMISSION_GRANTED))
        type(R.id.etAmount, "")
        click(R.id.btn_pay)
        assertEquals(main.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast())
        type(R.id.etAmount, ".")
        click(R.id.btn_pay)
        // A lone "." is refused as not a currency amount.
        until { snack() == "Exception: specified non-currency value" }
        // None of these attempts reached the checkout.
        assertEquals(0, LiqPayStandIn.requests("pay"))
    }

    @Test
    fun unpaidCheckoutLeavesTheBalanceAndAPaidOneRaisesIt() {
        val token = openPaying()
        // First an unpaid checkout keeps the server balance at 0.0, then a paid one raises it to
        // 25.0.
        for ((paid, balance) in listOf(false to 0.0, true to 25.0)) {
            if (paid) LiqPayStandIn.markNextCheckoutPaid()
            // Resets toasts so the wait below sees this round's "successful" and not the previous
            // round's.
            ShadowToast.reset()
            pay("25")
            until { ShadowToast.getTextOfLatestToast() == "successful" }
            assertEquals(balance, serverBalance(token), 0.0)
            // Reopening payments reloads the balance shown.
            openPayments()
            assertEquals(hryvnya("$balance"), balance())
        }
    }

    @Test
    fun pendingPaymentIsPolledUntilPaid() {
        // 50 ms between status polls keeps the test short.
        System.setProperty("bee.liqpay.retry_interval", "50")
        openPaying()
        LiqPayStandIn.markNextCheckoutPending()
        pay("25")
        until { LiqPayStandIn.requests("status") >= 3 }
        // Marks the order paid and reads the poll count inside one block synchronized on the
        // LiqPayStandIn class object, so polls is taken together with the change.
        val polls = synchronized(LiqPayStandIn::class.java) {
            LiqPayStandIn.markPaid(LiqPayStandIn.lastOrderId())
            LiqPayStandIn.requests("status")
        }
        // Exactly one more status poll is expected after the order is paid.
        until { LiqPayStandIn.requests("status") == polls + 1 }
        // Sleeps in real time twice while idling the main looper, giving any further poll a chance
        // to run; the assert below requires that none did.
        repeat(2) { Thread.sleep(300); idleFor(0) }
        assertEquals(polls + 1, LiqPayStandIn.requests("status"))
    }

    @Test
    fun refillHistoryListsThePaymentsNewestFirst() {
        val token = openProfile()
        refill(token, 40.0, "2024-05-01 10:00:00")
        refill(token, 15.5, "2024-06-02 12:30:00")
        openPayments()
        click(R.id.ll_profile_payments_refill_account)
        // Two history rows, each with a date and an amount, give four texts.
        until { texts(main.findViewById(R.id.sectioned_recycler_view)).size == 4 }
        shot("refill")
        // Newest first, with amounts shown without decimals: 15.5 as "15" and 40.0 as "40".
        assertEquals(listOf("2024-06-02 12:30:00", "15", "2024-05-01 10:00:00", "40"),
            texts(main.findViewById(R.id.sectioned_recycler_view)))
    }

    @Test
    fun accountDetailsShowThePaymentInfoAndGoBack() {
        val token = openProfile()
        refill(token, 40.0)
        sendSms()
        openPayments()
        click(R.id.ll_fragment_profile_payments_account_details)
        until { main.findViewById<TextView>(R.id.tv_account_detail_balance).text.toString() == hryvnya("40.0") }
        shot("account-details")
        // One SMS was sent by sendSms, and the limit field reads 40.
        assertEquals(listOf("1", "40"), listOf(R.id.tv_account_detail_sms_sent, R.id.tv_account_detail_sms_limit)
            .map { main.findViewById<TextView>(it).text.toString() })
        click(R.id.imgbtn_fragment_profile_account_detail_back)
        until { screen() is ProfilePaymentsFragment }
    }
}
