/*
 * Holds the "href" string of the "self" link, null when absent.
 */
package com.evrinex.bee.net.response.get_devices

import com.google.gson.annotations.SerializedName

data class Self(
    @SerializedName("href")
    val href: String? = null
)
