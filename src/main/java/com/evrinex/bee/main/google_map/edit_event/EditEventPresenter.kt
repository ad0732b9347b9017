/*
 * Sends an event edit through mapRetrofitAPI.editEvent inside callRequest and reports the outcome
 * on changedEvent: the EditEventResponse on success, or the error message on failure with its
 * numeric code ignored. Values go through postValue, so the callbacks may run on any thread.
 */
package com.evrinex.bee.main.google_map.edit_event

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.edit_event_request.EditEventRequest
import com.evrinex.bee.net.response.edit_event_response.EditEventResponse

class EditEventPresenter(context: Context) : BasePresenter(context) {

    var changedEvent: MutableLiveData<Any> = MutableLiveData()


    fun editEvent(eventId: String, token: String, editEventRequest: EditEventRequest?) {
        callRequest(
            mapRetrofitAPI.editEvent(eventId, token, editEventRequest,
                { editResponse: EditEventResponse -> changedEvent.postValue(editResponse) },
                { message: String, _: Int -> changedEvent.postValue(message) })
        )
    }

}
