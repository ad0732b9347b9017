/*
 * A request body whose properties Gson writes under the snake_case names in their annotations.
 * Only eventId and processingType may be null, and a default Gson instance leaves null fields out
 * of the JSON entirely.
 */
package com.evrinex.bee.net.create_event

import com.google.gson.annotations.SerializedName

class CreateEventRequest(

    @SerializedName(value = "name")
    var name: String,

    @SerializedName(value = "event_id")
    var eventId: Int?,

    @SerializedName(value = "type")
    var type: String,

    @SerializedName(value = "status")
    var status: Int,

    @SerializedName(value = "description")
    var description: String,

    @SerializedName(value = "treated_culture")
    var treatedCulture: String,

    @SerializedName(value = "chemical_name")
    var chemicalName: String,

    @SerializedName(value = "processing_type")
    var processingType: String?,

    @SerializedName(value = "time_start")
    var timeStart: String,

    @SerializedName(value = "time_end")
    var timeEnd: String,

    @SerializedName(value = "coords")
    var coords: String

)
