/*
 * Wraps two user-profile API calls, one sending a payment result and one fetching payment history,
 * and hands each outcome to callbacks supplied by the caller. Each method builds its call from
 * userProfileRetrofitAPI with the token stored in PaperIO, logs any error code and message, and
 * then passes the call to callRequest.
 */
package com.evrinex.bee.main.profile.profile_payments

import android.content.Context
import android.util.Log
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.liq_pay.request.ResultPayRequest
import com.evrinex.bee.net.response.history.HistoryPayResponse
import com.evrinex.bee.utils.paper.PaperIO

class ProfilePaymentsPresenter(context: Context): BasePresenter(context) {

    fun sendRequestPay(request: ResultPayRequest,
                       onSuccessRequestCallback: (Boolean) -> Unit){
        val call = userProfileRetrofitAPI.sendResultPay(token = PaperIO.token,
            request = request, onSuccess = {
                onSuccessRequestCallback.invoke(true)
            }) { errorMessage, errorCode ->
                Log.i("TEST", "sendRequestPay $errorCode $errorMessage")
                // On failure the caller receives only false; the error message and code reach the
                // log, not the callback.
                onSuccessRequestCallback.invoke(false)
            }
        callRequest(call)
    }

    fun getHistoryPay(
        onSuccessRequestCallback: (HistoryPayResponse) -> Unit, onErrorCallback: (String) -> Unit){
        val call = userProfileRetrofitAPI.getHistoryPay(token = PaperIO.token,
            onSuccess = {
                onSuccessRequestCallback.invoke(it)
            }) { errorMessage, errorCode ->
            Log.i("TEST", "getHistoryPay $errorCode $errorMessage")
            onErrorCallback.invoke(errorMessage)
        }
        callRequest(call)
    }
}
