/*
 * Gson fills ProfileModel from the "profile" object of a new-account reply, mapping snake_case
 * keys such as "user_id" to camelCase properties.
 */
package com.evrinex.bee.net.response.new_account_response

import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.BaseResponse

class ProfileModel (

	@SerializedName("user_id") val userId : Any? = null,
	@SerializedName("name") val name : Any? = null,
	@SerializedName("public_email") val publicEmail : Any? = null,
	@SerializedName("phone") val phone : Any? = null,
	@SerializedName("gravatar_email") val gravatarEmail : Any? = null,
	@SerializedName("gravatar_id") val gravatarId : Any? = null,
	@SerializedName("location") val location : Any? = null,
	@SerializedName("website") val website : Any? = null,
	@SerializedName("bio") val bio : Any? = null
	) : BaseResponse()
