/*
 * Holds a reply that Gson fills from JSON, with each property read from the key in its
 * @SerializedName annotation.
 */
package com.evrinex.bee.liq_pay.response

import com.google.gson.annotations.SerializedName

/**
 * A key that is absent from the JSON leaves its property null, so callers must null-check every
 * field.
 */
data class ResultResponse(
    @SerializedName("number_of_sent_sms")
    val numberOfSentSms: Int? = null,
    @SerializedName("user_id")
    val userId: Int? = null,
    @SerializedName("limit")
    val limit: Int? = null,
    @SerializedName("account")
    val account: Double? = null
)
