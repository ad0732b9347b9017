/*
 * Describes the type object nested under an object's "type" key, with each value left untyped.
 */
package com.evrinex.bee.net.response.get_objects_response

import com.google.gson.annotations.SerializedName

class TypeObjects(
    @SerializedName("id")val id: Any,
    @SerializedName("name")val name: Any,
    @SerializedName("description")val description: Any,
    @SerializedName("image")val image: Any)
