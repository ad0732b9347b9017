/*
 * Wraps the href string of the self link, which is null when absent.
 */
package com.evrinex.bee.net.response.devices

import com.google.gson.annotations.SerializedName

data class Self(

	@field:SerializedName("href")
	val href: String? = null
)
