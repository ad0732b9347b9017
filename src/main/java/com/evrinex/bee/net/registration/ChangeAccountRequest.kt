/*
 * Describes account changes as a Gson body where every field is optional and null by default.
 */
package com.evrinex.bee.net.registration

import com.google.gson.annotations.SerializedName

/**
 * Name is sent under the key username; name and phone are read-only, while email and expand can be
 * reassigned.
 */
data class ChangeAccountRequest(
        @SerializedName(value = "username")
        val name: String? = null,

        @SerializedName(value = "phone")
        val phone: String? = null,

        @SerializedName(value = "email")
        var email: String? = null,

        @SerializedName(value = "expand")
        var expand: String? =null

)
