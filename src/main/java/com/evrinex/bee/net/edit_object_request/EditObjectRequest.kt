/*
 * Carries an object edit as a Gson-mapped request body in which every field is nullable.
 */
package com.evrinex.bee.net.edit_object_request

import com.google.gson.annotations.SerializedName

/**
 * Status has no default, so each caller must pass it, even as null; hidden is sent as a number,
 * not a boolean.
 */
class EditObjectRequest(

    @SerializedName(value = "name")
    var name: String? = null,

    @SerializedName(value = "description")
    var description: String? = null,

    @SerializedName(value = "type_id")
    var type_id: Int? = null,

    @SerializedName(value = "hidden")
    var hidden: Int? = null,

    @SerializedName(value = "duration")
    var duration: String? = null,

    @SerializedName(value = "status")
    var status: Int?

)
