/*
 * Gson model of a paged sensor response: its links, page metadata, and a sensor list whose entries
 * may be null.
 */
package com.evrinex.bee.net.response.devices_sensors

import com.google.gson.annotations.SerializedName

data class MeaningsResponse(

    @SerializedName("_links")
    val links: Links? = null,

    @SerializedName("_meta")
    val meta: Meta? = null,

    @SerializedName("sensor")
    val sensor: List<SensorItem?>? = null
)
