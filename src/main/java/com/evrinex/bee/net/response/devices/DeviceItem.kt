/*
 * Describes one device record from the device list. Gson matches each JSON key named in
 * SerializedName to its property, whatever the Kotlin property is called. Numbers arrive as
 * nullable Int and text as nullable String.
 */
package com.evrinex.bee.net.response.devices

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor, and any key
 * missing from the JSON leaves its property null.
 */
data class DeviceItem(

	@field:SerializedName("address")
	val address: String? = null,

	@field:SerializedName("hour_grps2")
	val hourGrps2: Int? = null,

	@field:SerializedName("hour_grps1")
	val hourGrps1: Int? = null,

	@field:SerializedName("time1")
	val time1: Int? = null,

	@field:SerializedName("zero")
	val zero: Int? = null,

	@field:SerializedName("time2")
	val time2: Int? = null,

	@field:SerializedName("phone")
	val phone: String? = null,

	@field:SerializedName("user_id")
	val userId: Int? = null,

	@field:SerializedName("name")
	val name: String? = null,

	@field:SerializedName("ussd")
	val ussd: String? = null,

	@field:SerializedName("model")
	val model: Int? = null,

	@field:SerializedName("pk")
	val pk: Int? = null,

	@field:SerializedName("id")
	val id: Int? = null,

	@field:SerializedName("calibration")
	val calibration: String? = null,

	@field:SerializedName("send")
	val send: Int? = null
)
