/*
 * Gson maps only "locale" from "profileSettings", ignores other keys and leaves locale null when
 * absent.
 */
package com.evrinex.bee.net.response.new_account_response

import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.BaseResponse

class ProfileModelSettings(
	@SerializedName("locale") val locale: Any? = null
): BaseResponse()
