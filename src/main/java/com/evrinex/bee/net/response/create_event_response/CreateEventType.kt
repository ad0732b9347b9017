/*
 * Gson-mapped event type whose untyped nullable fields accept any JSON value, with value equality
 * from the data class.
 */
package com.evrinex.bee.net.response.create_event_response

import com.google.gson.annotations.SerializedName

data class CreateEventType(
    @SerializedName("id")
    var id: Any? = null,
    @SerializedName("name")
    var name: Any? = null,
    @SerializedName("description")
    var description: Any? = null,
    @SerializedName("image")
    var image: Any? = null
)
