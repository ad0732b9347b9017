/*
 * Runs filtered searches for map objects and events through mapRetrofitAPI and publishes each
 * result into a LiveData that observers watch. Each filter method passes its optional criteria
 * through unchanged, adds the fixed page size, and hands the built request to callRequest from
 * BasePresenter. On success the callback posts the typed response, and on failure it posts the
 * error string into the same LiveData, so observers must check the type of each value they
 * receive.
 */
package com.evrinex.bee.main.google_map.controls

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons

/**
 * Page size sent as perPage with both filter requests.
 */
const val PER_PAGE = 2000

class GoogleMapControlsPresenter(context: Context) : BasePresenter(context) {

    /**
     * Holds either an ObjectRespons after a success or an error String after a failure, which is
     * why it is typed Any; postValue allows the callbacks to deliver from any thread.
     */
    var filterObjects : MutableLiveData<Any> = MutableLiveData()
    /**
     * Works like filterObjects, but the success value is an EventRespons.
     */
    var filterEvents : MutableLiveData<Any> = MutableLiveData()

    fun filterObjectByType(
        token: String,
        searchForName: String? = null,
        type: Int? = null,
        createdBy: String? = null,
        datefrom: String? = null,
        dateto: String? = null
    ){
        callRequest(mapRetrofitAPI.filterObjectByType(
            token = token,
            searchForName = searchForName,
            type = type,
            createdBy = createdBy,
            datefrom = datefrom,
            dateto = dateto,
            perPage = PER_PAGE,
            onSuccess = { it: ObjectRespons -> filterObjects.postValue(it) },
            onError = { error: String, _: Int -> filterObjects.postValue(error) }
        ))

    }

    fun filterEventsByType(
        token: String,
        searchForName: String ?= null,
        type: Int? = null,
        createdBy: String? = null,
        datefrom: String? = null,
        dateto: String? = null
    ){
        callRequest(mapRetrofitAPI.filterEventsByType(
            token = token,
            searchForName = searchForName,
            type = type,
            createdBy = createdBy,
            datefrom = datefrom,
            dateto = dateto,
            perPage = PER_PAGE,
            onSuccess = { it: EventRespons -> filterEvents.postValue(it) },
            onError = { error: String, _: Int -> filterEvents.postValue(error) }
        ))

    }


}
