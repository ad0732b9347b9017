/*
 * Open base class holding a response's "error" JSON field, defaulting to empty.
 */
package com.evrinex.bee.net.response

import com.google.gson.annotations.SerializedName

open class BaseResponse {
    @SerializedName("error")
    var error: String = ""
}
