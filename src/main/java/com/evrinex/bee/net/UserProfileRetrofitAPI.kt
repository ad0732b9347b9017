/*
 * Wraps the calls of the injected UserProfileAPI so that every request runs the same way. Each
 * public method asks the service for a Single and hands it, with the caller's success and error
 * lambdas, to initRequestSingleForResult. That helper moves the network work to the IO scheduler,
 * delivers results on the Android main thread, and routes the outcome through a CallbackWrapper.
 * The returned Single is not subscribed here, so a request starts only when the caller subscribes
 * to it.
 */
package com.evrinex.bee.net

import android.content.Context
import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.liq_pay.request.ResultPayRequest
import com.evrinex.bee.liq_pay.response.ResultResponse
import com.evrinex.bee.main.profile.change_password.PasswordRequest
import com.evrinex.bee.net.registration.ChangeAccountRequest
import com.evrinex.bee.net.registration.NewAccountRequest
import com.evrinex.bee.net.response.devices.GetDevicesResponse
import com.evrinex.bee.net.response.devices_sensors.MeaningsResponse
import com.evrinex.bee.net.response.get_devices.DevicesResponse
import com.evrinex.bee.net.response.history.HistoryPayResponse
import com.evrinex.bee.net.response.login_response.LoginResponse
import com.evrinex.bee.net.response.new_account_response.NewAccountResponse
import com.evrinex.bee.net.response.new_account_response.ProfileModel
import com.evrinex.bee.net.response.pay_info.PayInfoResponse
import com.evrinex.bee.net.response.sms_code_response.SmsCodeRespounse
import com.evrinex.bee.net.smsCode.SmsCodeRequest
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import javax.inject.Inject
import retrofit2.Retrofit

/**
 * The context and retrofit passed to the constructor are later handed to every CallbackWrapper.
 * The context is also used once, in init, to reach the application's Dagger component.
 */
class UserProfileRetrofitAPI @Inject constructor(val context: Context, val retrofit: Retrofit) {


    /**
     * This field is filled by the appComponent.inject call in init, not by the constructor.
     * Reading it before that call has run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userProfileAPI: UserProfileAPI

    /**
     * Kotlin runs init after the constructor properties are assigned, so context is already set
     * when the component is looked up.
     */
    init {
        GrantExpertApp[context].appComponent.inject(this)
    }

    fun newAccount(
        newAccountRequest: NewAccountRequest,
        onSuccess: (result: NewAccountResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<NewAccountResponse> {
        return initRequestSingleForResult(userProfileAPI.newAccount(newAccountRequest), onSuccess, onError)
    }

    fun login(
        logPas: String,
        onSuccess: (result: LoginResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<LoginResponse> {
        return initRequestSingleForResult(userProfileAPI.login(logPas), onSuccess, onError)
    }

    fun forgotPassword(
        phone: String,
        onSuccess: (result: LoginResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<LoginResponse> {
        return initRequestSingleForResult(userProfileAPI.forgotPassword(phone), onSuccess, onError)
    }

    fun updateToken(
        id: String,
        logPas: String,
        onSuccess: (result: LoginResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<LoginResponse> {
        return initRequestSingleForResult(userProfileAPI.updateToken(id, logPas), onSuccess, onError)
    }

    fun verificationPhone(
        smsCodeRequest: SmsCodeRequest,
        onSuccess: (result: SmsCodeRespounse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<SmsCodeRespounse> {
        return initRequestSingleForResult(userProfileAPI.verificationPhone(smsCodeRequest), onSuccess, onError)
    }

    fun getProfileData(
        id: String, token: String,
        onSuccess: (result: NewAccountResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<NewAccountResponse> {
        // The third argument is the fixed string "profile,profileSettings", two names separated by
        // a comma. Callers cannot change which names are sent.
        return initRequestSingleForResult(
            userProfileAPI.getProfileData(id, token, "profile,profileSettings"), onSuccess, onError
        )
    }

    fun changeProfile(
        id: String, token: String, changeProfile: ChangeAccountRequest,
        onSuccess: (result: NewAccountResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<NewAccountResponse> {
        return initRequestSingleForResult(userProfileAPI.changeProfile(id, token, changeProfile), onSuccess, onError)
    }

    fun changePassword(
        id: String, token: String, password: PasswordRequest,
        onSuccess: (result: NewAccountResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<NewAccountResponse> {
        return initRequestSingleForResult(userProfileAPI.changePassword(id, token, password), onSuccess, onError)
    }

    fun changeAboutSelf(
        id: String, token: String, aboutSelf: ChangeAboutSelfRequest,
        onSuccess: (result: ProfileModel) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<ProfileModel> {
        return initRequestSingleForResult(userProfileAPI.changeAboutSelf(id, token, aboutSelf), onSuccess, onError)
    }

    fun changeLocale(
        token: String, locale: ChangeLocale,
        onSuccess: (result: ProfileModel) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<ProfileModel> {
        // This forwards to the service method changeoLocale. Unlike most calls here, it passes
        // only the token and no id.
        return initRequestSingleForResult(userProfileAPI.changeoLocale(token, locale), onSuccess, onError)
    }

    fun changeRole(
        token: String, isBeekeeper: Boolean?, isFarmer: Boolean?,
        onSuccess: (result: NewAccountResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<NewAccountResponse> {
        return initRequestSingleForResult(userProfileAPI.changeRole(token, isBeekeeper, isFarmer), onSuccess, onError)
    }

    fun getDevices(
        token: String, id: Int,
        onSuccess: (result: DevicesResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<DevicesResponse> {
        // This overload is chosen when an Int id is supplied, and the service receives the id
        // before the token. The overload without an id calls a different service method,
        // getDevices, which returns a GetDevicesResponse.
        return initRequestSingleForResult(userProfileAPI.getDevicesUser(id, token), onSuccess, onError)
    }

    fun sendResultPay(
        token: String, request: ResultPayRequest,
        onSuccess: (result: ResultResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<ResultResponse> {
        return initRequestSingleForResult(userProfileAPI.sendResultPay(token, request), onSuccess, onError)
    }

    fun getHistoryPay(
        token: String,
        onSuccess: (result: HistoryPayResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<HistoryPayResponse> {
        // The numbers 10 and 1 are fixed, so every history call sends the same pair whatever the
        // caller wants.
        return initRequestSingleForResult(userProfileAPI.getHistoryPay(token, 10, 1), onSuccess, onError)
    }

    fun getInfoPay(
        id: String, token: String,
        onSuccess: (result: PayInfoResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<PayInfoResponse> {
        // id.toInt() runs before any Single exists. A non-numeric id such as "a1" throws
        // NumberFormatException straight to the caller, and onError is never invoked.
        return initRequestSingleForResult(userProfileAPI.getInfoPay(id.toInt(), token), onSuccess, onError)
    }

    fun getDevices(
        token: String,
        onSuccess: (result: GetDevicesResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<GetDevicesResponse> {
        return initRequestSingleForResult(userProfileAPI.getDevices(token), onSuccess, onError)
    }

    fun deleteAccount(
        id: String, token: String,
        onSuccess: (result: Any) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<Any> {
        // The response type is Any, so onSuccess receives whatever object the service emits
        // without a specific model.
        return initRequestSingleForResult(userProfileAPI.deleteAccount(id, token), onSuccess, onError)
    }

    fun getSensorsInfo(
        id: Int, token: String,
        onSuccess: (result: MeaningsResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<MeaningsResponse> {
        // The arguments "-date" and 2000 are fixed here. The filtered variant below sends the same
        // pair after the two date strings.
        return initRequestSingleForResult(userProfileAPI.getSensorsInfo(id, token, "-date",2000), onSuccess, onError)
    }

    fun getSensorsInfoFilter(
        id: Int, token: String, dateFrom: String, dateTo: String,
        onSuccess: (result: MeaningsResponse) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<MeaningsResponse> {
        return initRequestSingleForResult(userProfileAPI.getSensorsInfoFilter(id, token, dateFrom, dateTo, "-date",2000), onSuccess, onError)
    }

    /**
     * T is the type the service emits, and V is the type the callback expects. The two are
     * separate type parameters, and every caller in this class passes lambdas typed with the same
     * response class as the Single.
     */
    private fun <T, V> initRequestSingleForResult(
        request: Single<T>,
        onSuccess: (result: V) -> Unit,
        onError: (errorMessage: String, errorCode: Int) -> Unit
    ): Single<T> {

        // A WeakReference does not keep the context reachable, so the wrapper never stops the
        // garbage collector from freeing it.
        val callback = CallbackWrapper(WeakReference<Context>(context), retrofit, onSuccess, onError)
        // The order matters here. subscribeOn puts the request on an IO thread, and observeOn then
        // moves the doOn callbacks to the main thread. The callbacks run as side effects on each
        // subscription, so subscribing twice sends the request twice and calls the callbacks
        // twice.
        val requestSingle = request.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { callback.onSuccess(it) }
            .doOnError { callback.onError(it) }
        // The wrapper is given the same assembled chain that is returned, including the scheduler
        // and callback steps, after all operators have been attached.
        callback.setRequest(requestSingle)
        return requestSingle
    }
}
