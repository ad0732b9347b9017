/*
 * Gson fills Access from "value" and "text"; an absent "value" stays false.
 */
package com.evrinex.bee.net.response.login_response

import com.google.gson.annotations.SerializedName

class Access(
    @SerializedName("value")
    val value: Boolean = false,
    @SerializedName("text")
    val text: Any? = null
)
