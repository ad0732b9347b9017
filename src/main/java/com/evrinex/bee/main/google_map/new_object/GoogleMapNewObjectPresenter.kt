/*
 * Runs the create-object call through the inherited request helper and publishes its outcome to
 * observers through LiveData.
 */
package com.evrinex.bee.main.google_map.new_object

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.create_object.CreateObjectRequest
import com.evrinex.bee.net.response.create_object_response.CreateObjectResponse

class GoogleMapNewObjectPresenter(context: Context) : BasePresenter(context) {

    //для доставки результата запроса
    var account = MutableLiveData<Any>()

    fun createObject(token: String, createObjectRequest: CreateObjectRequest) {
        callRequest(mapRetrofitAPI.createObject(token, createObjectRequest,
            { createObjectResponse: CreateObjectResponse ->
                account.postValue(createObjectResponse)
            },
            { message: String, _: Int ->
                account.postValue(message)
            }))
    }
}
