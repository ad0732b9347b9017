/*
 * Verifies a phone number by SMS code and then completes account creation. On start, it reads the
 * phone saved under "phone" in Paper, asks the presenter to send a code, and stores the code the
 * server returns. When the user fills every OTP box, the entered digits are compared with that
 * code, and on a match the NewAccountRequest saved under "newAccountRequest" is sent. A successful
 * account response triggers a login with the saved name and password, then a profile fetch, after
 * which the map screen opens and this activity finishes. A response without an id is shown as
 * field errors.
 */
package com.evrinex.bee.main.registration.sms_code

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.evrinex.bee.R
import com.evrinex.bee.core.fragment.BaseFragment
import com.evrinex.bee.core.ui.MainActivity
import com.evrinex.bee.net.registration.NewAccountRequest
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.net.response.sms_code_response.SmsCodeRespounse
import com.evrinex.bee.net.smsCode.SmsCodeRequest
import com.evrinex.bee.utils.Utils
import com.evrinex.bee.utils.paper.PaperIO
import `in`.aabhasjindal.otptextview.OTPListener
import `in`.aabhasjindal.otptextview.OtpTextView
import io.paperdb.Paper
import quaririx.com.masterovik.utils.observe

class SMSCodeFragment: BaseFragment<SMSCodePresenter>(){
    override fun layout(): Int = R.layout.fragment_smscode

    val TAG = "sms_code_fragment"
    var smsCode=""



    override fun initialization(v: View, isFirstInit: Boolean) {
        presenter = SMSCodePresenter(baseContext)
        // Both this read and the later newAccountRequest read assume earlier screens stored the
        // values; !! throws if either is missing.
        var smsCodeRequest = SmsCodeRequest(Paper.book().read<String>("phone")!!)
        presenter.verificationPhone(smsCodeRequest)
        val sendAgain = getView()!!.findViewById<TextView>(R.id.send_again)
        // Resends the same request built above, so the phone is not read from storage again.
        sendAgain.getClick { // повторно
            presenter.verificationPhone(smsCodeRequest)
        }
        observe(this.presenter.account, this) {
            when (it) {
                is SmsCodeRespounse ->{
                    // The code arrives as a Double, so 1234 becomes "1234.0". The comparison in
                    // onOTPComplete appends ".0" to match this form.
                    smsCode = (it.code as Double).toString()
                }
                is String -> onSnackError(v, it)
            }
        }

        // Holds only a completed OTP. It is cleared on each keystroke and set again once all boxes
        // are filled.
        var countCode = ""

        val btnSmsIn = v.findViewById<Button>(R.id.btn_sms_code_fragment)
        btnSmsIn?.setOnClickListener {
            // With a complete code, this button does nothing; verification happens in
            // onOTPComplete.
            if (countCode.length < 4) // проверка на незаполненные поля при регистрации нового аккаунта
            {
                onSnackError(v, getString(R.string.fill_code_field))
            }
        }

// реализация обязательного заполнения всех полей без присутсвия пустых (при регистрации)
        val otpTextView = getView()!!.findViewById<OtpTextView>(R.id.otp_view)
        otpTextView.setOtpListener(object : OTPListener {
            override fun onInteractionListener() {
                // fired when user types something in the Box
                countCode = ""
            }

            override fun onOTPComplete(otp: String) {
                // otp is the completed code.
                countCode = otp
                // Example: the server sent 1234, so smsCode is "1234.0", and typing 1234 gives
                // "1234" + ".0", which matches. If no code has arrived yet, smsCode is empty and
                // every attempt fails.
                if (otp + ".0" == smsCode) { // публикация при совпавшем коде
                    presenter.newAccount(Paper.book().read<NewAccountRequest>("newAccountRequest")!!)
                } else {
                    onSnackError(v, getString(R.string.incorrect_code))
                }
            }
        })
        observe(presenter.accountNew, this){
            when (it) {
                is NewAccountResponse -> {
                    var sb = StringBuilder()
                    // A non-null id marks a created account; otherwise the response carries
                    // per-field messages.
                    if (it.id!=null){
                        PaperIO.profile = it
                        Log.d("myTag", it.toString())
                        val utils = Utils()
                        // The credentials come from PaperIO, which earlier screens must have
                        // filled; !! throws otherwise.
                        val logPas = utils.getB64Auth(PaperIO.name!!,PaperIO.password!!)


                        // The login and the profile fetch are nested so the profile request uses
                        // the token from the login response. That token is saved to PaperIO first.
                        callRequest(  userProfileRetrofitAPI.login(logPas,
                            onSuccess = {
                                PaperIO.token = it.token.toString()

                                callRequest(userProfileRetrofitAPI.getProfileData(
                                    it.userID.toString().replace(".0", ""), // strip the trailing ".0" of the numeric id
                                    it.token.toString(),
                                    onSuccess = {
                                        Log.d("myLogs", "resp ===" + it.toString())
                                        PaperIO.profile = it
                                        MainActivity.start(baseActivity, MainActivity().MAP_SCREEN)
                                        activity?.finish()

                                    },
                                    onError = { errorMsg, errorCode ->
                                        // Ошибка при получении данных пользователя
                                        onSnackError(v, errorMsg)
                                    }
                                ))
                            },
                            onError = { errorMsg, errorCode ->
                                onSnackError(getView()!!.findViewById<ImageView>(R.id.ivImage), errorMsg)
                            }
                        )
                        )
                    }
                    else{
                        // Each present field is stripped of square brackets and put on its own
                        // line. For example, a phone value printing as "[taken]" adds "taken" plus
                        // a newline. All lines are shown together in one error snackbar.
                        if(it.phone!=null)
                        {
                            sb.append(it.phone.toString().replace("[","").replace("]",""))
                            sb.append("\n")
                        }
                        if(it.username!=null)
                        {
                            sb.append(it.username.toString().replace("[","").replace("]",""))
                            sb.append("\n")
                        }
                        if(it.email!=null)
                        {
                            sb.append(it.email.toString().replace("[","").replace("]",""))
                            sb.append("\n")
                        }
                        if(it.appID!=null)
                        {
                            sb.append(it.appID.toString().replace("[","").replace("]",""))
                            sb.append("\n")
                        }
                        var massage = sb.toString()
                        onSnackError(v, massage)
                    }
                }
                is String -> onSnackError(v, it)
            }
        }

    }

}
