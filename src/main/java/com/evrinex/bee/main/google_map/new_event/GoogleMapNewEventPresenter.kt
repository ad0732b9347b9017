/*
 * Sends a create-event request through mapRetrofitAPI and publishes the outcome, whether the
 * success payload or the error message, into one LiveData that observers watch.
 */
package com.evrinex.bee.main.google_map.new_event

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.create_event.CreateEventRequest
import com.evrinex.bee.net.response.create_event_response.CreateEventResponse

class GoogleMapNewEventPresenter(context: Context): BasePresenter(context) {

    /**
     * Typed Any because it holds either the success payload or the error message string, so
     * observers must check which one arrived.
     */
    var event = MutableLiveData<Any>()

    fun createEvent(token: String, createEventRequest: CreateEventRequest) {
        // Both callbacks use postValue, which may be called from any thread.
        callRequest(mapRetrofitAPI.createEvent(token, createEventRequest,
            {event.postValue(it)},
            {errorMessage, errorCode ->
                event.postValue(errorMessage)
            }))
    }
}
