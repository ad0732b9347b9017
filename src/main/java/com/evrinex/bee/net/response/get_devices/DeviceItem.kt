/*
 * Binds one device record from JSON with Gson, mapping each property to the key named in its
 * annotation.
 */
package com.evrinex.bee.net.response.get_devices

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a null default, so a key missing from the JSON leaves that
 * property null. Names differ from keys only where the key has an underscore, such as hour_grps2
 * and user_id; pk and id are read as separate keys.
 */
data class DeviceItem(
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("hour_grps2")
    val hourGrps2: Int? = null,
    @SerializedName("hour_grps1")
    val hourGrps1: Int? = null,
    @SerializedName("time1")
    val time1: Int? = null,
    @SerializedName("zero")
    val zero: Int? = null,
    @SerializedName("time2")
    val time2: Int? = null,
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("user_id")
    val userId: Int? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("ussd")
    val ussd: String? = null,
    @SerializedName("model")
    val model: Int? = null,
    @SerializedName("pk")
    val pk: Int? = null,
    @SerializedName("id")
    val id: Int? = null,
    @SerializedName("calibration")
    val calibration: String? = null,
    @SerializedName("send")
    val send: Int? = null
)
