/*
 * Either field stays null when its JSON key is missing.
 */
package com.evrinex.bee.net.response.history

import com.google.gson.annotations.SerializedName

data class PaymentHistoryItem(
    @SerializedName("datetime")
    val datetime: String? = null,
    @SerializedName("amount")
    val amount: Double? = null
)
