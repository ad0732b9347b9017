/*
 * Wraps a single credential string as a login payload.
 */
package com.evrinex.bee.net.login

/**
 * Without SerializedName, Gson uses the property name logPas as the JSON key.
 */
data class LoginRequest(
    val logPas: String
)
