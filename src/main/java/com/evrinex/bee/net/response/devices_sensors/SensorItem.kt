/*
 * Holds one sensor record that Gson parses from a JSON object, binding each property to the key in
 * its SerializedName annotation. Every property is nullable, so a key missing from the JSON leaves
 * that property null.
 */
package com.evrinex.bee.net.response.devices_sensors

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use. Only battery, imei, pk, id, job and signal are numeric; coordinates, date and readings are
 * kept as strings.
 */
data class SensorItem(
    @SerializedName("date")
    val date: String?=null,
    @SerializedName("vaga1")
    val vaga1: String?=null,
    @SerializedName("vaga2")
    val vaga2: String?=null,
    @SerializedName("vaga3")
    val vaga3: String?=null,
    @SerializedName("temp")
    val temp: String?=null,
    @SerializedName("vaga4")
    val vaga4: String?=null,
    @SerializedName("latitude")
    val latitude: String?=null,
    @SerializedName("battery")
    val battery: Int?=null,
    @SerializedName("riznica2")
    val riznica2: String?=null,
    @SerializedName("balance")
    val balance: String?=null,
    @SerializedName("riznica3")
    val riznica3: String?=null,
    @SerializedName("riznica1")
    val riznica1: String?=null,
    @SerializedName("humidity")
    val humidity: String?=null,
    @SerializedName("imei")
    val imei: Long?=null,
    @SerializedName("riznica4")
    val riznica4: String?=null,
    @SerializedName("pk")
    val pk: Int?=null,
    @SerializedName("id")
    val id: Int?=null,
    @SerializedName("job")
    val job: Int?=null,
    @SerializedName("signal")
    val signal: Int?=null,
    @SerializedName("longitude")
    val longitude: String?=null
)
