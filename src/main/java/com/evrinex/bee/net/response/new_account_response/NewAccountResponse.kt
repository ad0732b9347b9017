/*
 * Gson maps a new-account reply into NewAccountResponse, nesting "profile" as ProfileModel and
 * "profileSettings" as ProfileModelSettings; all three extend BaseResponse and share what it
 * declares.
 */
package com.evrinex.bee.net.response.new_account_response

import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.BaseResponse

data class NewAccountResponse (

	@SerializedName("username") val username : Any? = null,
	@SerializedName("email") val email : Any? = null,
	@SerializedName("phone") val phone : Any? = null,
	@SerializedName("id") val id : Any? = null,
	@SerializedName("accessToken") val accessToken : Any? = null,
	@SerializedName("isAdmin") val isAdmin : Any? = null,
	@SerializedName("isBeekeeper") val isBeekeeper : Any? = null,
	@SerializedName("isFarmer") val isFarmer : Any? = null,
	@SerializedName("isCommunity") val isCommunity : Any? = null,
	@SerializedName("isBlocked") val isBlocked : Any? = null,
	@SerializedName("isConfirmed") val isConfirmed : Any? = null,
	@SerializedName("appId") val appID : Any? = null,
	@SerializedName("profile") val profile : ProfileModel? = null,
	@SerializedName("profileSettings") val profileSettings : ProfileModelSettings? = null

): BaseResponse()
