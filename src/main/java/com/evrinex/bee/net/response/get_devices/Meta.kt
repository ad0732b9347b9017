/*
 * Carries the four paging counters of the "_meta" object as nullable Int values; any counter
 * missing from the response stays null.
 */
package com.evrinex.bee.net.response.get_devices

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("pageCount")
    val pageCount: Int? = null,
    @SerializedName("perPage")
    val perPage: Int? = null,
    @SerializedName("totalCount")
    val totalCount: Int? = null,
    @SerializedName("currentPage")
    val currentPage: Int? = null
)
