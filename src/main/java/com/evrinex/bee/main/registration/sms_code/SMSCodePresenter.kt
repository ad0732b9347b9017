/*
 * Sends phone-verification and new-account requests through callRequest and publishes each outcome
 * to a LiveData. On success the LiveData gets the parsed response, and on failure it gets the
 * error message string, so observers must check the value's type.
 */
package com.evrinex.bee.main.registration.sms_code

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.registration.NewAccountRequest
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.net.response.sms_code_response.SmsCodeRespounse
import com.evrinex.bee.net.smsCode.SmsCodeRequest

class SMSCodePresenter(context: Context): BasePresenter(context) {

    /**
     * Holds either an SmsCodeRespounse or an error String, hence the Any type. postValue lets the
     * callbacks deliver from a background thread.
     */
    var account = MutableLiveData<Any>()
    var accountNew = MutableLiveData<Any>()

    fun verificationPhone(smsCodeRequest: SmsCodeRequest) {
        callRequest(userProfileRetrofitAPI.verificationPhone(smsCodeRequest ,
            { checkResponseCode: SmsCodeRespounse -> account.postValue(checkResponseCode) },
            { errorMessage: String, errorCode: Int ->  account.postValue(errorMessage)}))
    }

    fun newAccount(newAccountRequest: NewAccountRequest) {
        callRequest(userProfileRetrofitAPI.newAccount(newAccountRequest ,
            { checkResponseCode: NewAccountResponse -> accountNew.postValue(checkResponseCode) },
            { errorMessage: String, errorCode: Int ->  accountNew.postValue(errorMessage)}))
    }
}
