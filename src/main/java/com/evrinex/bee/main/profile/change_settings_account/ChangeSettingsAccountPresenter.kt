/*
 * Sends an account change request through userProfileRetrofitAPI and publishes the result in a
 * LiveData that the fragment observes.
 */
package com.evrinex.bee.main.profile.change_settings_account

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.registration.ChangeAccountRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangeSettingsAccountPresenter(context: Context) :
    BasePresenter(context) {

    /**
     * Holds either the success payload or an error message, so it is typed Any and observers check
     * the type.
     */
    var account = MutableLiveData<Any>()

    fun changeProfile(id: String, token: String, changeProfile: ChangeAccountRequest) {

        // Results reach account only through the two callbacks, by postValue, which lets them be
        // delivered from the io thread.
        this.userProfileRetrofitAPI
            .changeProfile(
                id,
                token,
                changeProfile,
                { account.postValue(it) },
                { errorMessage, errorCode -> account.postValue(errorMessage) })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
            }, {
            })
    }
}
