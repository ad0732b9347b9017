/*
 * Paging counters from the _meta object; each one is null when the server omits it, so callers
 * must check before using it.
 */
package com.evrinex.bee.net.response.devices

import com.google.gson.annotations.SerializedName

data class Meta(

	@field:SerializedName("pageCount")
	val pageCount: Int? = null,

	@field:SerializedName("perPage")
	val perPage: Int? = null,

	@field:SerializedName("totalCount")
	val totalCount: Int? = null,

	@field:SerializedName("currentPage")
	val currentPage: Int? = null
)
