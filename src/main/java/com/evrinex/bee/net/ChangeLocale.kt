/*
 * Request body that Gson serializes to a JSON object with a single locale field.
 */
package com.evrinex.bee.net

import com.google.gson.annotations.SerializedName

class ChangeLocale(
    @SerializedName("locale") var locale: String? = null
)
