/*
 * Gson reads a login reply into LoginResponse; absent keys stay null, and only "access" gets a
 * typed nested object, Access.
 */
package com.evrinex.bee.net.response.login_response

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("user")
    val user: Any? = null,
    @SerializedName("userID")
    val userID: Any? = null,
    @SerializedName("token")
    val token: Any? = null,
    @SerializedName("message")
    val message: Any? = null,
    @SerializedName("status")
    val status: Any? = null,
    @SerializedName("access")
    val access: Access? = null
)
