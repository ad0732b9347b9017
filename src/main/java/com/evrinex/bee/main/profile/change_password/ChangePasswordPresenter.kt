/*
 * Sends the password change request on an IO thread and reports its outcome through account, which
 * receives a NewAccountResponse on success or an error message String on failure. postValue lets
 * the callbacks publish from any thread; the subscribe handlers are empty because results arrive
 * only through these callbacks.
 */
package com.evrinex.bee.main.profile.change_password

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePasswordPresenter(context: Context) : BasePresenter(context) {

    var account: MutableLiveData<Any?> = MutableLiveData()

    fun changePassword(id: String, token: String, password: PasswordRequest){
        userProfileRetrofitAPI.changePassword(
            id,
            token,
            password,
            { response: NewAccountResponse ->
                account.postValue(response)
            },
            { message: String, _: Int ->
                account.postValue(message)
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                {}
            )
    }

}
