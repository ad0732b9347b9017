/*
 * Wraps a paged device list: the "_links" and "_meta" objects and the items under "device".
 */
package com.evrinex.bee.net.response.get_devices

import com.google.gson.annotations.SerializedName

data class DevicesResponse(
    @SerializedName("_links")
    val links: Links? = null,
    @SerializedName("_meta")
    val meta: Meta? = null,
    @SerializedName("device")
    val device: List<DeviceItem>? = null
)
