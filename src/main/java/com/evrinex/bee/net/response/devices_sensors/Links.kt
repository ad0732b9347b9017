/*
 * Holds the next, last and self link objects from _links; any missing key stays null.
 */
package com.evrinex.bee.net.response.devices_sensors

import com.google.gson.annotations.SerializedName

data class Links(

    @SerializedName("next")
    val next: Next? = null,

    @SerializedName("last")
    val last: Last? = null,

    @SerializedName("self")
    val self: Self? = null
)
