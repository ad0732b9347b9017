/*
 * paymentHistory stays null when the JSON has no "payment_history" key.
 */
package com.evrinex.bee.net.response.history

import com.google.gson.annotations.SerializedName

data class HistoryPayResponse(
    @SerializedName("payment_history")
    val paymentHistory: List<PaymentHistoryItem>? = null
)
