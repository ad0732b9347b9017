/*
 * Request body that Gson serializes with the about-self text under the JSON key bio.
 */
package com.evrinex.bee.net

import com.google.gson.annotations.SerializedName

class ChangeAboutSelfRequest(
    @SerializedName("bio") var aboutSelf: String? = null
)
