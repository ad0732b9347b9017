/*
 * Sends the password-reset request for a phone and posts the outcome to account: the response
 * object on success, or the error message on failure. postValue lets the callbacks run off the
 * main thread.
 */
package com.evrinex.bee.main.registration.reset

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter

class ResetPasswordPresenter(context: Context) : BasePresenter(context){
    var account = MutableLiveData<Any>()

    fun forgotPassword(phone: String){
        callRequest(userProfileRetrofitAPI.forgotPassword(phone,
            onSuccess = { account.postValue(it) },
            onError = { errorMsg, _ ->
                account.postValue(errorMsg)
            }))
    }

}
