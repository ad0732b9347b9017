/*
 * Holds the "updated" and "oldAttributes" JSON objects as ObjectModel values, both mutable vars
 * that default to null.
 */
package com.evrinex.bee.net.response.edit_object_response

import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.get_objects_response.ObjectModel

class EditObjectResponse(
    @SerializedName("updated")
    var updatedObject: ObjectModel? = null,
    @SerializedName("oldAttributes")
    var oldAttributesObject: ObjectModel? = null
)
