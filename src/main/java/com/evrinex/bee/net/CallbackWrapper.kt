/*
 * Turns a request's outcome into the callbacks that presenters pass in. An HTTP error yields the
 * server's own message and the status code. An IOException, such as a lost connection, yields
 * NO_CONNECTION with -1. Any other error yields its message, or its toString when the message is
 * null, with -1.
 */
package com.evrinex.bee.net

import android.content.Context
import com.google.gson.JsonParser
import io.reactivex.Single
import java.io.IOException
import java.lang.ref.WeakReference
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import retrofit2.Retrofit

// Routes a request's result to onSuccess, and its failure, as (message, code), to onError
class CallbackWrapper<V>(
    private val context: WeakReference<Context>,
    private val retrofit: Retrofit,
    private val onSuccess: (V) -> Unit,
    private val onError: (String, Int) -> Unit
) {
    private var request: Single<*>? = null

    fun setRequest(request: Single<*>) {
        this.request = request
    }

    /**
     * V is erased, so this cast checks nothing; a result of the wrong type fails inside the
     * onSuccess lambda instead.
     */
    @Suppress("UNCHECKED_CAST")
    fun onSuccess(result: Any?) = onSuccess.invoke(result as V)

    fun onError(e: Throwable) {
        when (e) {
            is HttpException -> onError.invoke(serverMessage(e), e.code())
            is IOException -> onError.invoke(NO_CONNECTION, -1)
            else -> onError.invoke(e.message ?: e.toString(), -1)
        }
    }

    // The server answers errors as {"message": ...} or as a list of {"field", "message"}
    private fun serverMessage(e: HttpException): String {
        // Reading the error body consumes it, so it can be read only once.
        val body = e.response()?.errorBody()?.string()
        // Any parse failure, such as an empty body, an empty array or a missing "message" key,
        // falls back to the response's HTTP reason text.
        return try {
            val json = JsonParser().parse(body)
            val item = if (json.isJsonArray) json.asJsonArray[0] else json
            item.asJsonObject["message"].asString
        } catch (ex: Exception) {
            e.message()
        }
    }

    companion object {
        const val NO_CONNECTION = "No connection to the server"
    }
}
