/*
 * Holds the fields of an event edit for Gson to turn into JSON, mapping Kotlin property names to
 * snake_case keys such as event_id and time_start.
 */
package com.evrinex.bee.net.edit_event_request

import com.google.gson.annotations.SerializedName

/**
 * Only status must be given; other fields default to null, which Gson leaves out unless null
 * serialization is enabled.
 */
class EditEventRequest(

    @SerializedName(value = "name")
    var name: String? = null,

    @SerializedName(value = "event_id")
    var eventId: Int? = null,

    @SerializedName(value = "status")
    var status: Int,

    @SerializedName(value = "description")
    var description: String?= null,

    @SerializedName(value = "time_start")
    var timeStart: String?= null,

    @SerializedName(value = "time_end")
    var timeEnd: String?= null

)
