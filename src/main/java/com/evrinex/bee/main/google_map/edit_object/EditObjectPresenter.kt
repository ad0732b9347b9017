/*
 * Sends an object edit through mapRetrofitAPI.editObject inside callRequest and reports on
 * changedObject: the EditObjectResponse on success, or the error message on failure with its
 * numeric code dropped. Values go through postValue, so the callbacks may run on any thread.
 */
package com.evrinex.bee.main.google_map.edit_object

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.edit_object_request.EditObjectRequest
import com.evrinex.bee.net.response.edit_object_response.EditObjectResponse

class EditObjectPresenter(context: Context) : BasePresenter(context) {

    var changedObject: MutableLiveData<Any> = MutableLiveData()


    fun editObject(objectId: String, token: String, editObjectRequest: EditObjectRequest?) {
        callRequest(
            mapRetrofitAPI.editObject(objectId, token, editObjectRequest,
                { editResponse: EditObjectResponse -> changedObject.postValue(editResponse) },
                { message: String, _: Int -> changedObject.postValue(message) })
        )
    }

}
