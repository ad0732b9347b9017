/*
 * Wraps each MapAPI request used here (lists, single items, filters, creates and edits of objects
 * and events) in a method that takes the caller's success and error lambdas and returns an RxJava
 * Single. Every public method builds the raw Single from mapAPI and hands it to
 * initRequestSingleForResult. That helper moves the work to the io scheduler, delivers on the main
 * thread and attaches a per-request CallbackWrapper that receives both outcomes. mapAPI is
 * field-injected from the application component during construction, so it is ready before any
 * public method can run. The returned Single is cold: the request runs when something subscribes,
 * and once for each subscription.
 */
package com.evrinex.bee.net

import android.content.Context

import com.evrinex.bee.GrantExpertApp
import com.evrinex.bee.net.create_event.CreateEventRequest
import com.evrinex.bee.net.create_object.CreateObjectRequest
import com.evrinex.bee.net.edit_event_request.EditEventRequest
import com.evrinex.bee.net.edit_object_request.EditObjectRequest
import com.evrinex.bee.net.response.create_event_response.CreateEventResponse
import com.evrinex.bee.net.response.create_object_response.CreateObjectResponse
import com.evrinex.bee.net.response.edit_event_response.EditEventResponse
import com.evrinex.bee.net.response.edit_object_response.EditObjectResponse
import com.evrinex.bee.net.response.get_events_response.EventModel
import com.evrinex.bee.net.response.get_events_response.EventRespons
import com.evrinex.bee.net.response.get_objects_response.ObjectModel
import com.evrinex.bee.net.response.get_objects_response.ObjectRespons

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference

import javax.inject.Inject

import retrofit2.Retrofit

/**
 * Built by injection with a Context and a Retrofit instance, and both are passed to every
 * CallbackWrapper this class creates; the context is passed there only as a WeakReference.
 */
class MapRetrofitAPI  @Inject constructor(val context: Context,
                                          val retrofit: Retrofit){
    /**
     * Not set by the constructor but by the injector call in init; reading it before that call
     * would throw UninitializedPropertyAccessException, which is why init injects at once.
     */
    @Inject
    lateinit var mapAPI: MapAPI

    init {
        // Runs during construction after the constructor properties are assigned, so context is
        // already available to reach the app component.
        GrantExpertApp.get(context).appComponent.inject(this)
    }

    /**
     * Forwards a constant 1 as the last argument to mapAPI, so callers choose only token,
     * createdBy and perPage.
     */
    fun getObjects(token: String,
                   createdBy: String,
                   perPage: Int,
                   onSuccess: ((ObjectRespons) -> Unit),
                   onError: ((String, Int) -> Unit))
            :Single<ObjectRespons> =
            initRequestSingleForResult(
                    mapAPI.getObjects(token, createdBy, perPage,1),
                    onSuccess,onError)

    /**
     * Same shape as getObjects, with createdById inserted before the same constant 1 and the same
     * ObjectRespons result.
     */
    fun getApiariesById(token: String,
                   createdBy: String,
                   perPage: Int,
                   createdById: String,
                   onSuccess: ((ObjectRespons) -> Unit),
                   onError: ((String, Int) -> Unit))
            :Single<ObjectRespons> =
            initRequestSingleForResult(
                    mapAPI.getApiariesById(token, createdBy, perPage,createdById,1),
                    onSuccess,onError)

    /**
     * Event counterpart of getApiariesById but with no trailing constant; success delivers an
     * EventRespons.
     */
    fun getEventsById(token: String,
                        createdBy: String,
                        perPage: Int,
                        createdById: String,
                        onSuccess: ((EventRespons) -> Unit),
                        onError: ((String, Int) -> Unit))
            :Single<EventRespons> =
            initRequestSingleForResult(
                    mapAPI.getEventsById(token, createdBy, perPage,createdById),
                    onSuccess,onError)

    /**
     * Like getEventsById without createdById; the arguments go to mapAPI unchanged.
     */
    fun getEvents(token: String,
                  createdBy: String,
                  perPage: Int,
                  onSuccess: ((EventRespons) -> Unit),
                  onError: ((String, Int) -> Unit))
            :Single<EventRespons> =
            initRequestSingleForResult(
                    mapAPI.getEvents(token, createdBy, perPage),
                    onSuccess,onError)

    /**
     * Always sends the fixed string "createdBy,shapeTreatmentEvent" as the third argument, so no
     * caller of this method can change that value.
     */
    fun getEvent(id: String,token: String,
                 onSuccess: ((EventModel) -> Unit),
                 onError: ((String, Int) -> Unit)):Single<EventModel> =
            initRequestSingleForResult(
                    mapAPI.getEvent(id, token, "createdBy,shapeTreatmentEvent"),
                    onSuccess,onError)

    /**
     * Unlike getEvent, no fixed extra argument is sent; success delivers a single ObjectModel.
     */
    fun getObject(id: String,token: String,
                 onSuccess: ((ObjectModel) -> Unit),
                 onError: ((String, Int) -> Unit)):Single<ObjectModel> =
            initRequestSingleForResult(
                    mapAPI.getObject(id, token),
                    onSuccess,onError)

    /**
     * Inserts the constant 3 between perPage and createdById and delivers an EventRespons, the
     * same result type as the event lists.
     */
    fun getPlats(token: String,
               createdBy: String,
               perPage: Int,
                 createdById: String,
               onSuccess: ((EventRespons) -> Unit),
               onError: ((String, Int) -> Unit)):Single<EventRespons> =
            initRequestSingleForResult(
                    mapAPI.getPlats(token, createdBy, perPage, 3, createdById),
                    onSuccess,onError)

    /**
     * The request object is forwarded unchanged as the body argument of mapAPI.createObject.
     */
    fun createObject(token: String,
                     createObject: CreateObjectRequest,
                     onSuccess: ((CreateObjectResponse) -> Unit),
                     onError: ((String, Int) -> Unit)): Single<CreateObjectResponse> =
            initRequestSingleForResult(
                    mapAPI.createObject(token, createObject),
                    onSuccess,onError)

    /**
     * Event counterpart of createObject, with the same callback routing through
     * initRequestSingleForResult.
     */
    fun createEvent(token: String,
                    createEventRequest: CreateEventRequest,
                    onSuccess: ((CreateEventResponse) -> Unit),
                    onError: ((String, Int) -> Unit)):Single<CreateEventResponse> =
            initRequestSingleForResult(
                    mapAPI.createEvent(token, createEventRequest),
                    onSuccess,onError)



    /**
     * Each nullable filter is forwarded as is; how a null is encoded in the request is decided by
     * the mapAPI declaration, not here.
     */
    fun filterObjectByType(
            token: String,
            searchForName: String?,
            type: Int?,
            createdBy: String?,
            datefrom: String?,
            dateto: String?,
            perPage: Int,
            onSuccess: ((ObjectRespons) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<ObjectRespons> =
            initRequestSingleForResult(
                    mapAPI.filterObjectByType(token, searchForName, type,createdBy, datefrom, dateto,perPage),
                    onSuccess,onError)


    /**
     * Passes its ten filter and paging values to mapAPI in declaration order, so a reordering of
     * either parameter list has to be mirrored in the other.
     */
    fun filterApiaries(
            token: String,
            hidden: Int?,
            typeId: Int?,
            status: Int?,
            searchForName: String?,
            createdBy: String?,
            dateFrom: String?,
            dateTo: String?,
            expand: String?,
            perPage: Int,
            onSuccess: ((ObjectRespons) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<ObjectRespons> =
            initRequestSingleForResult(
                    mapAPI.filterApiaries(token, hidden, typeId, status, searchForName ,createdBy, dateFrom, dateTo, expand, perPage),
                    onSuccess,onError)

    /**
     * Same pass-through pattern as filterApiaries with eleven values, all of them nullable except
     * token and perPage.
     */
    fun filterMyEvents(
            token: String,
            eventId: Int?,
            createdBy: String?,
            status: Int?,
            searchForName: String?,
            type: String?,
            dateCreated: String?,
            dateFrom: String?,
            dateTo: String?,
            expand: String?,
            perPage: Int,
            onSuccess: ((EventRespons) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<EventRespons> =
            initRequestSingleForResult(
                    mapAPI.filterMyEvents(token, eventId, createdBy, status, searchForName ,type ,dateCreated , dateFrom, dateTo, expand, perPage),
                    onSuccess,onError)

    /**
     * Event counterpart of filterObjectByType with the same parameter order.
     */
    fun filterEventsByType(
            token: String,
            searchForName: String?,
            type: Int?,
            createdBy: String?,
            datefrom: String?,
            dateto: String?,
            perPage: Int,
            onSuccess: ((EventRespons) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<EventRespons> =
            initRequestSingleForResult(
                    mapAPI.filterEventsByType(token, searchForName, type,createdBy, datefrom, dateto,perPage),
                    onSuccess,onError)

    /**
     * typeID is the only non-nullable filter here, so callers must always supply it, while expand,
     * userID and status may be null.
     */
    fun filterObjectsByStatus(
            token: String,
            expand: String?,
            userID: String?,
            status: Int?,
            typeID: Int,
            perPage: Int,
            onSuccess: ((ObjectRespons) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<ObjectRespons> =
            initRequestSingleForResult(
                    mapAPI.filterObjectsByStatus(token, expand, userID, status, typeID, perPage),
                    onSuccess,onError)

    /**
     * Calls mapAPI.filterEventByStatus; same pattern as filterObjectsByStatus minus the type id.
     */
    fun filterEventsByStatus(
            token: String,
            expand: String?,
            userID: String?,
            status: Int?,
            perPage: Int,
            onSuccess: ((EventRespons) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<EventRespons> =
            initRequestSingleForResult(
                    mapAPI.filterEventByStatus(token, expand, userID, status, perPage),
                    onSuccess,onError)

    /**
     * editEventRequest may be null and is forwarded to mapAPI unchanged.
     */
    fun editEvent(
            eventId: String,
            token: String,
            editEventRequest: EditEventRequest?,
            onSuccess: ((EditEventResponse) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<EditEventResponse> =
            initRequestSingleForResult(
                    mapAPI.editEvent(eventId, token, editEventRequest),
                    onSuccess,onError)

    /**
     * Object counterpart of editEvent; a null editObjectRequest is forwarded likewise.
     */
    fun editObject(
            objectId: String,
            token: String,
            editObjectRequest: EditObjectRequest?,
            onSuccess: ((EditObjectResponse) -> Unit),
            onError: ((String, Int) -> Unit)
    ):
            Single<EditObjectResponse> =
            initRequestSingleForResult(
                    mapAPI.editObject(objectId, token, editObjectRequest),
                    onSuccess,onError)


    // Runs the request on the io scheduler, delivers on the main thread and routes results through a CallbackWrapper
    private fun <T,V> initRequestSingleForResult(
            request: Single<T>,
            onSuccess: (V) -> Unit,
            onError: ((String, Int) -> Unit))
            : Single<T> {

        // A new wrapper is built for every request, and it gets the context only through a
        // WeakReference, so the wrapper by itself does not keep the context alive while the
        // request is pending.
        val callback = CallbackWrapper<V>(WeakReference(context),retrofit, onSuccess, onError)
        // Order matters: observeOn comes before doOnSuccess and doOnError, so the wrapper's
        // onSuccess and onError are called on the Android main thread, whereas placing them before
        // observeOn would call them on an io thread. These hooks are side effects, so every
        // subscription to this Single calls them again.
        val requestSingle = request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { t: T? -> callback.onSuccess(t) }
                .doOnError { t -> callback.onError(t) }

        // The wrapper receives the exact Single that is returned, with its scheduler and hook
        // operators already attached.
        callback.setRequest(requestSingle)
        // This method does not subscribe; the network call starts only on a subscription to the
        // returned Single, wherever that subscription is made.
        return requestSingle
    }
}
