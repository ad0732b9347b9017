/*
 * Loads map objects and events, in lists or one at a time by id, through the inherited
 * mapRetrofitAPI, and publishes each outcome to a LiveData field. Each loader hands its request to
 * callRequest with two callbacks that post to the same field. Observers therefore get either a
 * response model or an error message String. changeRole skips callRequest, subscribes itself and
 * ignores the result.
 */
package com.evrinex.bee.main.google_map

import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.evrinex.bee.core.fragment.BasePresenter
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Passed as the per-page count to both list requests.
 */
const val PER_PAGE = 2000


class GoogleMapsPresenter(context: Context) : BasePresenter(context) {


    /**
     * Typed Any because it holds either a response model or an error message String, so observers
     * must check the type.
     */
    var objects: MutableLiveData<Any> = MutableLiveData()
    var events: MutableLiveData<Any> = MutableLiveData()

    var objectModel: MutableLiveData<Any> = MutableLiveData()
    var eventModel: MutableLiveData<Any> = MutableLiveData()

    fun getObjects(token: String, createdBy: String) {
        // postValue, unlike setValue, may be called from any thread.
        callRequest(mapRetrofitAPI
            .getObjects(token, createdBy, PER_PAGE, { it: ObjectRespons ->
                objects.postValue(it)
            }, { message: String, _ ->
                objects.postValue(message)
            })

        )
    }

    fun getObject(id: String, token: String) {
        callRequest(
            mapRetrofitAPI
                .getObject(id, token, { it: ObjectModel ->
                    objectModel.postValue(it)
                }, { message: String, _ ->
                    objectModel.postValue(message)
                })
        )
    }

    fun getEvent(id: String, token: String) {
        callRequest(
            mapRetrofitAPI
                .getEvent(id, token, { it: EventModel ->
                    eventModel.postValue(it)
                }, { message: String, _ ->
                    eventModel.postValue(message)
                })
        )
    }

    fun getEvents(token: String, createdBy: String) {
        callRequest(mapRetrofitAPI.getEvents(token, createdBy, PER_PAGE, { it: EventRespons ->
            Log.d("myLogs", "onSuccess");
            events.postValue(it)
        }, { message: String, _ ->
            Log.d("myLogs", "onError");
            events.postValue(message)
        })
        )
    }

    fun changeRole(token:String, isBeekeeper:Boolean?, isFarmer: Boolean?){
        // The subscription is not kept, and both success and error are ignored, so callers get no
        // feedback.
        userProfileRetrofitAPI.changeRole(token, isBeekeeper, isFarmer, {

        }, { _: String, _: Int ->

        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({}, {})
    }



}
