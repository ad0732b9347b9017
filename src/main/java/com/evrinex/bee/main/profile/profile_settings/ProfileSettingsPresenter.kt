/*
 * Fetches and updates user profile data for the profile settings screen by calling
 * userProfileRetrofitAPI and publishing each outcome to a LiveData field. Every method passes a
 * success callback and an error callback to the API call, and both post into the same field, so
 * that field holds either the returned object or an error message String. The returned stream is
 * subscribed on the io scheduler and observed on the main thread, while the subscribe handlers
 * themselves do nothing.
 */
package com.evrinex.bee.main.profile.profile_settings

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.ChangeAboutSelfRequest
import com.evrinex.bee.net.ChangeLocale
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProfileSettingsPresenter(context: Context): BasePresenter(context){
    /**
     * Typed Any because it receives either profile data or an error String, so observers must
     * check the type.
     */
    var profile: MutableLiveData<Any> = MutableLiveData()
    var about: MutableLiveData<Any> = MutableLiveData()
    var locales: MutableLiveData<Any> = MutableLiveData()
    var changeRole: MutableLiveData<Any> = MutableLiveData()
    /**
     * postValue is used because the callbacks may run off the main thread, and the numeric error
     * code is not forwarded.
     */
    fun getProfileData(id: String, token: String) {
        userProfileRetrofitAPI
            .getProfileData(id,token,{ profileData ->
                profile.postValue(profileData)
            },{errorMessage: String, code: Int ->
                profile.postValue(errorMessage)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { }, { }
            )
    }
    fun changeAboutSelf(id: String, token:String, aboutSelf: ChangeAboutSelfRequest) {
        userProfileRetrofitAPI
            .changeAboutSelf(id, token, aboutSelf, { profile ->
                about.postValue(profile)
            }, { errorMessage: String, errorCode: Int ->
                about.postValue(errorMessage)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {}, {}
            )
    }
    fun changeLocale(token: String, locale: ChangeLocale) {
        userProfileRetrofitAPI
            .changeLocale(token, locale, { profile ->
                locales.postValue(profile)
            }, { errorMessage: String, errorCode: Int ->
                locales.postValue(errorMessage)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {}, {}
            )
    }
    /**
     * The nullable role flags are passed through unchanged, and the outcome is posted to
     * changeRole.
     */
    fun changeRole(token: String, isBeekeeper: Boolean?, isFarmer: Boolean?) {
        userProfileRetrofitAPI
            .changeRole(token, isBeekeeper, isFarmer, { accountData ->
                changeRole.postValue(accountData)
            }, { errorMessage: String, errorCode: Int ->
                changeRole.postValue(errorMessage)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {}, {}
            )
    }
}
