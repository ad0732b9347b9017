package com.evrinex.bee.main.profile

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.response.pay_info.PayInfoResponse
import com.evrinex.bee.utils.paper.PaperIO

class ProfilePresenter(context: Context) : BasePresenter(context) {

    var payInfo = MutableLiveData<Any>()

    // Loads the user's payment info; the balance and the SMS count are kept in PaperIO for the payments screen
    fun getInfoPay() {
        callRequest(userProfileRetrofitAPI.getInfoPay(
            PaperIO.profile.id.toString().replace(".0", ""),
            PaperIO.token,
            { info: PayInfoResponse ->
                PaperIO.amount = info.amount
                PaperIO.numberSms = info.numberOfSentSms
                payInfo.postValue(info)
            },
            { errorMessage: String, errorCode: Int -> payInfo.postValue(errorMessage) }))
    }
}
