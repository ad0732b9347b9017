/*
 * Holds the creating user's name and role flags, read by key from a "createdBy" object. Unlike the
 * sibling models, these fields are typed, so Gson parses each one directly as a String or Boolean.
 */
package com.evrinex.bee.net.response.get_objects_response

import com.google.gson.annotations.SerializedName

class CreatedByModel (
    @SerializedName("username") val username: String,
    @SerializedName("isAdmin") val isAdmin: Boolean,
    @SerializedName("isBeekeeper") val isBeekeeper: Boolean,
    @SerializedName("isFarmer") val isFarmer: Boolean,
    @SerializedName("isCommunity") val isCommunity: Boolean,
    @SerializedName("isBlocked") val isBlocked: Boolean,
    @SerializedName("isConfirmed") val isConfirmed: Boolean
)
