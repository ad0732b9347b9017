/*
 * Holds a created object as Gson parses it. Only "type" has a concrete class, so Gson builds a
 * CreateObjectType from that nested JSON object while the other fields arrive untyped.
 */
package com.evrinex.bee.net.response.create_object_response

import com.google.gson.annotations.SerializedName

/**
 * Because every parameter has a default, Kotlin generates a no-arg constructor that Gson can call,
 * so missing keys stay null.
 */
data class CreateObjectResponse(
    @SerializedName("name")
    var name: Any? = null,
    @SerializedName("lat")
    var lat: Any? = null,
    @SerializedName("lng")
    var lng: Any? = null,
    @SerializedName("hidden")
    var hidden: Any? = null,
    @SerializedName("description")
    var description: Any? = null,
    @SerializedName("status")
    var status: Any? = null,
    @SerializedName("created_by")
    var created_by: Any? = null,
    @SerializedName("id")
    var id: Any? = null,
    @SerializedName("type")
    var type: CreateObjectType? = null,
    @SerializedName("statusString")
    var statusString: Any? = null
)
