/*
 * Wraps one page of objects from the JSON "objects" array together with its "_meta" paging counts.
 */
package com.evrinex.bee.net.response.get_objects_response

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ObjectRespons(
    @SerializedName("objects")val data: ArrayList<ObjectModel>,
    @SerializedName("_meta")val metaModel: MetaModel)
