/*
 * Gson-serialized request body for the password change call, carrying password and expand.
 */
package com.evrinex.bee.main.profile.change_password

import com.google.gson.annotations.SerializedName

data class PasswordRequest(
    @SerializedName("password") var password: String? = null,
    @SerializedName("expand") var expand: String? = null
)
