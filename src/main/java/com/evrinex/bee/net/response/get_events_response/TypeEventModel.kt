/*
 * Describes the type object read from an event's "event" key, with each value left untyped.
 */
package com.evrinex.bee.net.response.get_events_response

import com.google.gson.annotations.SerializedName

class TypeEventModel(
    @SerializedName("id") val id: Any,
    @SerializedName("name") val name: Any,
    @SerializedName("description") val description: Any,
    @SerializedName("image") val image: Any
)
