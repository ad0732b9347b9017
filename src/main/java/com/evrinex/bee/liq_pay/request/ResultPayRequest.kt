/*
 * Carries a payment result as a Gson model, where each @SerializedName maps a property to its JSON
 * key, so id, phone and date travel as "user_id", "sender_phone" and "completion_date".
 */
package com.evrinex.bee.liq_pay.request

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so the class can be built empty and filled field
 * by field.
 */
data class ResultPayRequest(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("user_id")
    var id: String? = null,
    @SerializedName("amount")
    var amount: Double? = null,
    @SerializedName("currency")
    var currency: String? = null,
    @SerializedName("sender_phone")
    var phone: String? = null,
    @SerializedName("completion_date")
    var date: String? = null
)
