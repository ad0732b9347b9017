/*
 * Each method sends one request through callRequest and posts the outcome to its own LiveData:
 * login to account, getProfileData to profile, updateToken to update. On success the response
 * object is posted; on failure only the error message is posted and errorCode is dropped.
 */
package com.evrinex.bee.main.registration.login

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.response.login_response.LoginResponse
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse

class LoginPresenter(context: Context) : BasePresenter(context) {

    /**
     * The LiveData are typed Any so that a response and an error String can share one, which means
     * observers must check which of the two arrived.
     */
    var account = MutableLiveData<Any>()
    var profile = MutableLiveData<Any>()
    var update = MutableLiveData<Any>()

    fun login(logPas: String) {
        callRequest(userProfileRetrofitAPI.login(logPas,
            { response: LoginResponse -> account.postValue(response) },
            { errorMessage: String, errorCode: Int -> account.postValue(errorMessage) }))
    }

    fun getProfileData(id: String, token: String) {
        callRequest(userProfileRetrofitAPI.getProfileData(id, token,
            { response: NewAccountResponse -> profile.postValue(response) },
            { errorMessage: String, errorCode: Int -> profile.postValue(errorMessage) }))
    }

    fun updateToken(id: String, logPas: String) {
        callRequest(userProfileRetrofitAPI.updateToken(id, logPas,
            { response: LoginResponse -> update.postValue(response) },
            { errorMessage: String, errorCode: Int -> update.postValue(errorMessage) }))
    }
}
