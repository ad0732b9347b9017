/*
 * Holds a created event as Gson parses it, with one nullable field for each JSON key.
 */
package com.evrinex.bee.net.response.create_event_response

import com.google.gson.annotations.SerializedName

/**
 * Every field is typed Any?, so Gson stores raw values: numbers come back as Double, nested
 * objects as maps, and absent keys stay null.
 */
class CreateEventResponse(
    @SerializedName("name")
    var name: Any? = null,
    @SerializedName("type")
    var type: Any? = null,
    @SerializedName("coords")
    var coords: Any? = null,
    @SerializedName("lat")
    var lat: Any? = null,
    @SerializedName("lng")
    var lng: Any? = null,
    @SerializedName("description")
    var description: Any? = null,
    @SerializedName("created_by")
    var created_by: Any? = null,
    @SerializedName("id")
    var id: Any? = null,
    @SerializedName("status")
    var status: Any? = null,
    @SerializedName("statusString")
    var statusString: Any? = null
)
