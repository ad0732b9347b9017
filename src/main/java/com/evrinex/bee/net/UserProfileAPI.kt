/*
 * Declares HTTP endpoints for accounts, profiles, devices, sensors and payments as a Retrofit
 * interface whose methods each return a cold Single that issues one request per subscription.
 * Credentials travel in two ways: login and updateToken put them in the Authorization header,
 * while most other calls pass a token as the "token" query parameter. newAccount,
 * verificationPhone and forgotPassword send neither.
 */
package com.evrinex.bee.net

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

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserProfileAPI {

    @POST("/api/v1/access-tokens")
    fun login(@Header("Authorization") logPas: String): Single<LoginResponse>

    @POST("/api/v1/users")
    fun newAccount(@Body newAccount: NewAccountRequest): Single<NewAccountResponse>

    @PUT("/api/v1/access-tokens/{id}")
    fun updateToken(@Path("id") id: String,
                    @Header("Authorization") logPas: String): Single<LoginResponse>

    @POST("/api/v1/verify/phone")
    fun verificationPhone(
            @Body smsCode: SmsCodeRequest): Single<SmsCodeRespounse>

    @PUT("/api/v1/user-role/batch-assign")
    @FormUrlEncoded
    fun changeRole(@Query("token") token: String,
                   @Field("Beekeeper") isBeekeeper: Boolean?,
                   @Field("Farmer") isFarmer: Boolean?): Single<NewAccountResponse>
    //Секция ForgotPassword
    @PATCH("/api/v1/user/forgot")
    @FormUrlEncoded
    fun forgotPassword(@Field("phone") phone: String): Single<LoginResponse>

    //Секция Profile
    @GET("/api/v1/users/{id}")
    fun getProfileData(@Path("id") id:String,
                   @Query("token") token: String,
                   @Query("expand") expand: String) : Single<NewAccountResponse>

    /**
     * Unlike most paths here this one has no leading slash, so Retrofit resolves it against the
     * base URL's path, while "/api/v1/..." paths replace that path; the two reach the same
     * endpoint only when the base URL has no path of its own.
     */
    @GET("api/v1/devices")
    fun getDevices(
        @Query("token") token: String
    ):Single<GetDevicesResponse>

    @GET("/api/v1/payment")
    fun getHistoryPay(@Query("token") token: String,
                      @Query("per-page") perPage: Int,
                      @Query("page") page: Int) : Single<HistoryPayResponse>

    /**
     * Same devices path as getDevices, but with an id query and a different response type.
     */
    @GET("/api/v1/devices")
    fun getDevicesUser(@Query("id") id: Int,
                       @Query("token") token: String) : Single<DevicesResponse>

    /**
     * The response is typed Any, so callers get no structured result from the delete.
     */
    @DELETE("/api/v1/users/{id}")
    fun deleteAccount(@Path("id") id:String,
                      @Query("token") token: String) : Single<Any>

    @GET("api/v1/sensors")
    fun getSensorsInfo(
        @Query("id") id: Int,
        @Query("token") token: String,
        @Query("sort") sort: String,
        @Query("per-page") perPage: Int
    ):Single<MeaningsResponse>


    @GET("api/v1/sensors")
    fun getSensorsInfoFilter(
        @Query("id") id: Int,
        @Query("token") token: String,
        @Query("date_from") dateFrom: String?,
        @Query("date_to") dateTo: String?,
        @Query("sort") sort: String,
        @Query("per-page") perPage: Int
    ):Single<MeaningsResponse>


    @GET("/api/v1/payment/{id}")
    fun getInfoPay(@Path("id") id: Int,
                   @Query("token") token: String): Single<PayInfoResponse>

    /**
     * PUT with the token in the query and the payment result as the request body.
     */
    @PUT("/api/v1/payment/add")
    fun sendResultPay(@Query("token") token: String,
                      @Body resultPayRequest: ResultPayRequest): Single<ResultResponse>

    //Секция Просто Изменение данных пользователя
    @PUT("/api/v1/users/{id}")
    fun changeProfile(@Path("id") id: String,
                      @Query("token") token: String,
                      @Body userData: ChangeAccountRequest): Single<NewAccountResponse>

    @PUT("/api/v1/profile/{id}")
    fun changeAboutSelf(@Path("id") id: String,
                        @Query("token") token: String,
                        @Body aboutSelfU: ChangeAboutSelfRequest): Single<ProfileModel>

    /**
     * Same HTTP method and path as changeProfile; only the body type differs.
     */
    @PUT("/api/v1/users/{id}")
    fun changePassword(@Path("id") id: String,
                      @Query("token") token: String,
                      @Body changePasswordUser: PasswordRequest): Single<NewAccountResponse>

    /**
     * Sends the locale body with the token in the query, and success yields a ProfileModel.
     */
    @POST("/api/v1/profile-settings/set-locale")
    fun changeoLocale(@Query("token") token: String,
                      @Body userData: ChangeLocale): Single<ProfileModel>
}
