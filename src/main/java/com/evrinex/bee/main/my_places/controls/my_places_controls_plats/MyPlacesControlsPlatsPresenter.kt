/*
 * Queries events with the status filter pinned, posting either the response or the error message
 * string into events, through the same filterMyEvents call and PER_PAGE page size as the event
 * presenter.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_plats

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.PER_PAGE

class MyPlacesControlsPlatsPresenter(context: Context): BasePresenter(context) {

    /**
     * Holds a response or an error string, so observers tell them apart by type.
     */
    var events = MutableLiveData<Any>()

    fun filterMyEvents(token: String, eventId: Int?, createdBy: String?, searchForName: String?, type: String?, dateCreated: String?, dateFrom: String?, dateTo: String?, expand: String?){
        // status is fixed to 1 here
        callRequest(mapRetrofitAPI.filterMyEvents(
            token, eventId, createdBy, 1, searchForName, type, dateCreated, dateFrom, dateTo, expand, PER_PAGE,  {
                events.postValue(it)
            }, {errorMessage, errorCode ->
                events.postValue(errorMessage)
            }
        ))
    }
}
