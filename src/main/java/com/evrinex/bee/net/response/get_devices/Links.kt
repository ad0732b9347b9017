/*
 * Holds the "_links" object; "self" is its only key mapped here.
 */
package com.evrinex.bee.net.response.get_devices

import com.google.gson.annotations.SerializedName

data class Links(
    @SerializedName("self")
    val self: Self? = null
)
