/*
 * Holds a JSON object's sent-SMS count, amount, user id and limit; absent keys stay null.
 */
package com.evrinex.bee.net.response.pay_info

import com.google.gson.annotations.SerializedName

data class PayInfoResponse (
    @SerializedName("number_of_sent_sms") val numberOfSentSms: Int?=null,
    @SerializedName("amount") val amount: Double?=null,
    @SerializedName("user_id") val userId: Int?=null,
    @SerializedName("limit") val limit: Int?=null,
)
