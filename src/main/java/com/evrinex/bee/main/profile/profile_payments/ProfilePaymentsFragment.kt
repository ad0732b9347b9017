/*
 * Shows the profile payments screen: balance and SMS count come from PaperIO, rows open other
 * profile fragments, and a top-up dialog starts a LiqPay checkout. The checkout answer arrives in
 * checkoutResult, which stores a PaymentResult, closes the dialog and reports the payment through
 * the presenter. If that answer has no error code, is not yet a success and has a transaction id,
 * polling starts. refreshPaymentStatus queues one CheckPaymentResultTask on a Timer, and the
 * task's checkPayment answer arrives in CheckPaymentStatusResult, which queues the next check
 * while mAutoRefresh stays true. showDialog must run before any checkout result arrives, because
 * dialogPay is only assigned there.
 */
package com.evrinex.bee.main.profile.profile_payments

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.textfield.TextInputEditText
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.liq_pay.enums.PaymentStatuses
import com.evrinex.bee.liq_pay.ilisteners.ICheckPaymentStatusListener
import com.evrinex.bee.liq_pay.ilisteners.ICheckoutResultListener
import com.evrinex.bee.liq_pay.request.ResultPayRequest
import com.evrinex.bee.liq_pay.service.ConfigurationService
import com.evrinex.bee.liq_pay.service.LiqPayService
import com.evrinex.bee.liq_pay.service.background.params.CheckPaymentStatusParams
import com.evrinex.bee.liq_pay.service.background.params.CheckoutPaymentParams
import com.evrinex.bee.liq_pay.vo.PaymentResult
import com.evrinex.bee.main.profile.ProfileAccountDetailFragment
import com.evrinex.bee.main.profile.ProfileFragment
import com.evrinex.bee.utils.OnBackPressed
import com.evrinex.bee.utils.paper.PaperIO

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Timer
import java.util.TimerTask

import org.json.JSONException

/**
 * Currency code sent with every checkout started from the dialog.
 */
const val CARRENCY = "UAH"

class ProfilePaymentsFragment :
    BaseFragment<ProfilePaymentsPresenter>(),
    OnBackPressed, ICheckoutResultListener,
    ICheckPaymentStatusListener {

    private var mPaymentAmount: AppCompatEditText? = null
    private var mCurrencySpinner: Spinner? = null
    private var mLoadingLayout: LinearLayout? = null
    private var mRunmeBtn: AppCompatButton? = null

    /**
     * Holds the latest checkout outcome. Each checkoutResult replaces it, status checks update it
     * in place, and the timer task passes it to checkPayment.
     */
    private var mPaymentResult: PaymentResult? = null
    /**
     * Created on the first poll and reused for every later schedule.
     */
    private var mTimer: Timer? = null
    private var checkPaymentResultTask: CheckPaymentResultTask? = null
    /**
     * Counts the status-check callbacks handled, incremented on the UI thread.
     */
    private var mCounter = 0
    /**
     * Gates polling: refreshPaymentStatus returns at once while this is false, and each status
     * callback queues another check only while it is true.
     */
    private var mAutoRefresh = false;
    /**
     * Assigned only in showDialog, so reading it in sendRequestSuccessfullyPay before any dialog
     * was shown throws UninitializedPropertyAccessException.
     */
    private lateinit var dialogPay: Dialog

    override fun layout() = R.layout.fragment_profile_payments

    /**
     * Creates the presenter, wires the click handlers, then fills the balance and SMS count,
     * showing "0" and 0 when PaperIO has no value.
     */
    override fun initialization(view: View, isFirstInit: Boolean) {
        presenter =
            ProfilePaymentsPresenter(baseContext)

        requireView().findViewById<ImageButton>(R.id.imgbtn_fragment_profile_payments_back)
            .setOnClickListener {
                // Returns to ProfileFragment and shows the drawer toolbar again, the same steps as
                // onBackPressed.
                fragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.frame_container,
                        ProfileFragment()
                    )
                    ?.commit()
                (activity as AppCompatActivity)
                    .findViewById<Toolbar>(R.id.toolbar_main_drawer)
                    ?.setVisibility(View.VISIBLE)
            }

        requireView().findViewById<LinearLayout>(R.id.ll_fragment_profile_payments_account_details)
            .setOnClickListener {
                fragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.frame_container,
                        ProfileAccountDetailFragment()
                    )
                    ?.commit()
            }
        requireView().findViewById<LinearLayout>(R.id.ll_profile_payments_refill_account)
            .setOnClickListener {
                fragmentManager?.beginTransaction()
                    ?.replace(
                        R.id.frame_container,
                        ProfileRefillFragment()
                    )
                    ?.commit()
            }
        requireView().findViewById<Button>(R.id.btnReplenishAccount)
            .setOnClickListener {
                showDialog(activity as MainActivity)
            }
        requireView().findViewById<TextView>(R.id.cash_user_tv).text =
            getString(R.string.hryvnya, PaperIO.amount ?: "0")

        requireView().findViewById<TextView>(R.id.number_sms_tv).text =
            (PaperIO.numberSms ?: 0).toString()
    }
    private var thisActivity: MainActivity? = null
    /**
     * Builds a fresh dialog on every call, overwriting dialogPay, and keeps the activity so later
     * callbacks can post to its UI thread. The cast throws ClassCastException for any activity
     * that is not MainActivity.
     */
    fun showDialog(activity: Activity) {
        thisActivity = activity as MainActivity
        dialogPay = Dialog(activity)
        dialogPay.setCanceledOnTouchOutside(true)
        dialogPay.setCancelable(true)
        dialogPay.setContentView(R.layout.dialog_pay)
        dialogPay.show()
        val window: Window? = dialogPay.window
        // A transparent, wrap-content, centered window lets the dialog layout's own shape set the
        // look.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        window?.setGravity(Gravity.CENTER)
        val atAmount = dialogPay.findViewById<TextInputEditText>(R.id.etAmount)
        // View.findViewById matches the view's own id first, so this returns the same etAmount
        // field.
        val atAmountFiatAmount = atAmount.findViewById<TextInputEditText>(R.id.etAmount)
        dialogPay.findViewById<Button>(R.id.btn_pay).setOnClickListener {
            // The smart-cast MainActivity reports the permission, and the click stops before any
            // input check when it is missing.
            if (!activity.isPermissionGranted) {
                onSnackError(view!!, "Permission is revoked")
                return@setOnClickListener
            }
            var amount = atAmountFiatAmount.text.toString()
            if (amount.isEmpty()) {
                showShortToast(getString(R.string.enter_amount))
                return@setOnClickListener
            }
            try {
                amount.toDouble()
            } catch (e: Exception) {
                onSnackError(
                    view!!,
                    "Exception: specified non-currency value"
                )
                return@setOnClickListener
            }
            // The outcome comes back through checkoutResult on this fragment.
            LiqPayService.getInstance()
                .checkout(
                    context,
                    amount,
                    CARRENCY,
                    this@ProfilePaymentsFragment
                )
        }

    }


    /**
     * Stops polling once the status is success or errorCode is non-empty. An empty or null
     * errorCode keeps polling, and a null mPaymentResult changes nothing.
     */
    private fun updateResultStats() {
        if ((PaymentStatuses.success == mPaymentResult?.paymentStatus) || (mPaymentResult?.errorCode?.isEmpty() == false)
        ) {
            enableAutoRefreshPaymentStatus(false)
            return
        }
    }

    /**
     * Each call queues a single check after retryInterval milliseconds, and repetition comes only
     * from CheckPaymentStatusResult calling back here. A new task is built every time because a
     * TimerTask can be scheduled only once.
     */
    private fun refreshPaymentStatus() {

        if (!mAutoRefresh) return

        mTimer = mTimer ?: Timer()
        checkPaymentResultTask = CheckPaymentResultTask()

        mTimer!!.schedule(
            checkPaymentResultTask,
            ConfigurationService.getInstance().retryInterval.toLong()
        )
    }

    /**
     * Enabling queues the first check at once. Disabling hides the loading layout, and the
     * following refreshPaymentStatus call then returns immediately.
     */
    private fun enableAutoRefreshPaymentStatus(enable: Boolean) {
        mAutoRefresh = enable
        if (!enable) {
            mLoadingLayout?.visibility = View.GONE
        }
        refreshPaymentStatus()
    }

    /**
     * If building PaymentResult throws JSONException, the stack trace is printed and nothing is
     * dismissed, reported or polled.
     */
    override fun checkoutResult(params: CheckoutPaymentParams?) {

        try {
            mPaymentResult = PaymentResult(params?.operationResult)
            sendRequestSuccessfullyPay()

            thisActivity?.runOnUiThread {
                updateResultStats()
            }

            if (mPaymentResult!!.errorCode == null) {
                // An identity test is enough here because enum constants are singletons.
                if (mPaymentResult!!.paymentStatus !== PaymentStatuses.success) {
                    if (mPaymentResult!!.transactionId != null) {
                        enableAutoRefreshPaymentStatus(true)
                    }
                }
            }
        } catch (
            e: JSONException
        ) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the dialog only if it is still open, then stamps the request with local time in the
     * yyyy-MM-dd HH:mm:ss pattern.
     */
    private fun sendRequestSuccessfullyPay() {
        if (dialogPay.isShowing) {
            dialogPay.dismiss()
        }
        val f = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val instance = Calendar.getInstance()
        val time: String = f.format(instance.time)
        val request = ResultPayRequest(
            status = mPaymentResult?.paymentStatus?.name,
            // the profile id is stored as a floating-point number, so its ".0" suffix is dropped
            id = (PaperIO.profile.id.toString().replace(".0", "")),
            amount = mPaymentResult?.amount?.toDouble(),
            currency = mPaymentResult?.currency,
            phone = PaperIO.profile.phone.toString(),
            date = time
        )
        // The presenter's callback gives a boolean that picks between the "successful" and "error"
        // toasts.
        presenter.sendRequestPay(request) {
            if (it) {
                Toast.makeText(context, "successful", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(context, "error", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Called from checkPayment. A JSONException while merging the new status switches polling off,
     * and a null mPaymentResult skips the merge. On the UI thread it then counts the call,
     * re-checks the stop rule and queues the next check only if polling is still on.
     */
    override fun CheckPaymentStatusResult(params: CheckPaymentStatusParams?) {
        try {
            mPaymentResult?.updateResult(params)
        } catch (e: JSONException) {
            enableAutoRefreshPaymentStatus(false)
        }
        thisActivity?.runOnUiThread {
            mCounter++
            updateResultStats()
            if (mAutoRefresh) refreshPaymentStatus()
        }

    }

    /**
     * Replaces this screen with ProfileFragment and makes the drawer toolbar visible again.
     */
    override fun onBackPressed() {
        fragmentManager?.beginTransaction()
            ?.replace(
                R.id.frame_container,
                ProfileFragment()
            )
            ?.commit()
        (activity as AppCompatActivity)
            .findViewById<Toolbar>(R.id.toolbar_main_drawer)
            ?.setVisibility(View.VISIBLE)
    }

    /**
     * Runs on the Timer's background thread. As an inner class it reads the fragment's context and
     * current mPaymentResult when it runs, not when it was scheduled.
     */
    inner class CheckPaymentResultTask : TimerTask() {
        override fun run() {
            LiqPayService.getInstance().checkPayment(
                context, mPaymentResult, this@ProfilePaymentsFragment
            )
        }
    }
}
