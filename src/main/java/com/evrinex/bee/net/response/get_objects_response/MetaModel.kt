/*
 * Holds the "_meta" paging counts. As a data class, it compares and prints by value, unlike the
 * other models.
 */
package com.evrinex.bee.net.response.get_objects_response

import com.google.gson.annotations.SerializedName

data class MetaModel(
        @SerializedName("totalCount")val totalCount: Any,
        @SerializedName("pageCount")val pageCount: Any,
        @SerializedName("currentPage")val currentPage: Any,
        @SerializedName("perPage")val perPage: Any
)
