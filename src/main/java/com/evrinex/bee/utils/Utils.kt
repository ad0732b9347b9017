/*
 * Two helpers: an HTTP Basic auth header value and a connectivity check.
 */
package com.evrinex.bee.utils

import android.content.Context
import android.net.ConnectivityManager
import android.util.Base64

class Utils {

    /**
     * The UTF-8 "login:password" is encoded as one-line Base64; for example, ("a", "b") gives
     * "Basic YTpi".
     */
    fun getB64Auth(login: String, password: String): String =
        "Basic " + Base64.encodeToString("$login:$password".toByteArray(), Base64.NO_WRAP)

    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, this returns false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
