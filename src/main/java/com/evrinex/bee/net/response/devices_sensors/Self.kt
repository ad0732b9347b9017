/*
 * Wraps the href of the response's own link; it is null if the JSON omits it.
 */
package com.evrinex.bee.net.response.devices_sensors

import com.google.gson.annotations.SerializedName

data class Self(

    @SerializedName("href")
    val href: String? = null
)
