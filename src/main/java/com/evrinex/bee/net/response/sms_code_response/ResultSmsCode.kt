/*
 * Nested result object; as Any, each field holds whichever JSON type Gson decodes, or null when
 * absent.
 */
package com.evrinex.bee.net.response.sms_code_response

import com.google.gson.annotations.SerializedName

data class ResultSmsCode(
    @SerializedName("sms_id") val sms_id: Any?=null,
    @SerializedName("phone") val phone: Any?=null,
    @SerializedName("price") val price: Any?=null,
    @SerializedName("currency") val currency: Any?=null,
    )
