/*
 * Runs the same filtered event query for two lists, each feeding its own LiveData, so the main
 * events list and the archive list load without overwriting each other. Both methods pass their
 * filters plus the shared PER_PAGE page size to mapRetrofitAPI.filterMyEvents and hand the request
 * to callRequest.
 */
package com.evrinex.bee.main.my_places.controls.my_places_controls_event

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.main.my_places.controls.my_places_controls_apiaries.PER_PAGE

class MyPlacesControlsEventPresenter(context: Context): BasePresenter(context) {

    /**
     * Receives either the successful response or the error message string, so observers must check
     * the type; the error code is dropped.
     */
    var events = MutableLiveData<Any>()
    var eventsForArchive = MutableLiveData<Any>()

    fun filterMyEvents(token: String, status: Int?, eventId: Int?, createdBy: String?, searchForName: String?, type: String?, dateCreated: String?, dateFrom: String?, dateTo: String?, expand: String?){
        // eventId and createdBy are passed before status, unlike this method's parameter order.
        callRequest(mapRetrofitAPI.filterMyEvents(
            token,eventId, createdBy, status, searchForName, type, dateCreated, dateFrom, dateTo, expand, PER_PAGE, {
                events.postValue(it)
            }, {errorMessage, errorCode ->
                events.postValue(errorMessage)
            }
        ))
    }

    /**
     * Same query as filterMyEvents; only the target LiveData differs.
     */
    fun filterMyEventsForArchive(token: String, status: Int?, eventId: Int?, createdBy: String?, searchForName: String?, type: String?, dateCreated: String?, dateFrom: String?, dateTo: String?, expand: String?){
        callRequest(mapRetrofitAPI.filterMyEvents(
            token,eventId, createdBy, status, searchForName, type, dateCreated, dateFrom, dateTo, expand, PER_PAGE, {
                eventsForArchive.postValue(it)
            }, {errorMessage, errorCode ->
                eventsForArchive.postValue(errorMessage)
            }
        ))
    }
}
