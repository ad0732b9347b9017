/*
 * Holds the response's _links object, whose only field is the self link.
 */
package com.evrinex.bee.net.response.devices

import com.google.gson.annotations.SerializedName

data class Links(

	@field:SerializedName("self")
	val self: Self? = null
)
