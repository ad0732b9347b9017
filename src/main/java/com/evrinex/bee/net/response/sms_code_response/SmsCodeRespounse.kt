/*
 * Decoded reply: numeric code as Double, result as nested ResultSmsCode; missing keys stay null.
 */
package com.evrinex.bee.net.response.sms_code_response

import com.google.gson.annotations.SerializedName

data class SmsCodeRespounse(
    @SerializedName("phone") val phone:Any?=null,
    @SerializedName("code") val code: Double?=null,
    @SerializedName("result") val result: ResultSmsCode?=null
)
