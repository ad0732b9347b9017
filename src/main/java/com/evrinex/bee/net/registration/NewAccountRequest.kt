/*
 * Holds the fields for creating an account; Gson sends name as username and appID as appId.
 */
package com.evrinex.bee.net.registration

import com.google.gson.annotations.SerializedName

/**
 * Every field except email is required; email defaults to a non-null value, so Gson writes its key
 * even when the caller omits it.
 */
data class NewAccountRequest(
        @SerializedName(value = "username")
        val name: String,

        @SerializedName(value = "phone")
        val phone: String,

        @SerializedName(value = "appId")
        val appID: String,

        @SerializedName(value = "locale")
        val local: String,

        @SerializedName(value = "password")
        val password: String,

        @SerializedName(value = "email")
        var email: String=""
)
