/*
 * Top-level device list response: Gson fills the links, the paging metadata and the device array,
 * and each stays null when its key is absent.
 */
package com.evrinex.bee.net.response.devices

import com.google.gson.annotations.SerializedName

data class GetDevicesResponse(

	@field:SerializedName("_links")
	val links: Links? = null,

	@field:SerializedName("_meta")
	val meta: Meta? = null,

	@field:SerializedName("device")
	val device: List<DeviceItem>? = null
)
