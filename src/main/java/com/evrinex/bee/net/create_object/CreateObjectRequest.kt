/*
 * A Gson request body in which type is sent as "type_id". When lat or lng is null, a default Gson
 * instance omits that key.
 */
package com.evrinex.bee.net.create_object

import com.google.gson.annotations.SerializedName

data class CreateObjectRequest(

    @SerializedName(value = "name")
    var name: String,

    @SerializedName(value = "lat")
    var lat: Double?,

    @SerializedName(value = "lng")
    var lng: Double?,

    @SerializedName(value = "type_id")
    var type: Int,

    @SerializedName(value = "hidden")
    var hidden: Int,

    @SerializedName(value = "status")
    var status: Int,

    @SerializedName(value = "description")
    var description: String,

    @SerializedName(value = "duration")
    var duration: String

)
