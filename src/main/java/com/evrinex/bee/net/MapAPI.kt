/*
 * Describes the Retrofit endpoints for map objects and map events: plain lists, fetches by id,
 * filtered searches, creation by POST and editing by PUT. Every call sends the session token as a
 * query parameter and returns an RxJava Single that emits one parsed response or an error.
 * Retrofit leaves out any query parameter whose argument is null, so each nullable argument below
 * acts as an optional filter. Only getObjects sends a page number; the other lists send per-page
 * alone.
 */
package com.evrinex.bee.net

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

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MapAPI {

    /**
     * The argument named createdBy is sent as the expand query, not as a creator filter, and page
     * together with per-page picks which slice of objects is requested.
     */
    @GET("/api/v1/map-objects")
    fun getObjects(@Query("token") token: String, @Query("expand") createdBy: String, @Query("per-page") perPage: Int, @Query("page") page: Int): Single<ObjectRespons>

    /**
     * Same event list without a page parameter; getEventsById below adds a plain created_by key.
     */
    @GET("/api/v1/map-events")
    fun getEvents(@Query("token") token: String, @Query("expand") createdBy: String, @Query("per-page") perPage: Int): Single<EventRespons>
    @GET("/api/v1/map-events")
    fun getEventsById(@Query("token") token: String, @Query("expand") createdBy: String, @Query("per-page") perPage: Int, @Query("created_by") createdById: String): Single<EventRespons>

    /**
     * Fetches one object by its path id; unlike getEvent it sends no expand value.
     */
    @GET("/api/v1/map-objects/{id}")
    fun getObject(@Path("id") id: String, @Query("token") token: String): Single<ObjectModel>

    @GET("/api/v1/map-events/{id}")
    fun getEvent(@Path("id") id: String, @Query("token") token: String, @Query("expand") createdBy: String): Single<EventModel>

    /**
     * Uses plain created_by and type_id keys, whereas the filter methods further down use the
     * bracketed filter[...] form.
     */
    @GET("/api/v1/map-objects")
    fun getApiariesById(@Query("token") token: String, @Query("expand") createdBy: String, @Query("per-page") perPage: Int, @Query("created_by") createdById: String, @Query("type_id") typeId: Int): Single<ObjectRespons>

    /**
     * The event list with plain event_id and created_by keys, both always sent because neither
     * argument is nullable.
     */
    @GET("/api/v1/map-events")
    fun getPlats(@Query("token") token: String, @Query("expand") createdBy: String, @Query("per-page") perPage: Int, @Query("event_id") event_id: Int , @Query("created_by") createdById: String): Single<EventRespons>

    /**
     * The request object becomes the JSON body while the token stays in the URL query.
     */
    @POST("/api/v1/map-objects")
    fun createObject(@Query("token") token: String, @Body createObject: CreateObjectRequest): Single<CreateObjectResponse>

    @POST("/api/v1/map-events")
    fun createEvent( @Query("token") token: String, @Body createEvent: CreateEventRequest): Single<CreateEventResponse>

    @PUT("/api/v1/map-objects/{objectId}")
    fun editObject(@Path("objectId") objectId: String, @Query("token") token: String, @Body editObjectRequest: EditObjectRequest?): Single<EditObjectResponse>

    @PUT("/api/v1/map-events/{eventId}")
    fun editEvent(@Path("eventId") eventId: String, @Query("token") token: String,@Body editEventRequest: EditEventRequest?): Single<EditEventResponse>

    /**
     * Object search where each non-null argument adds one key. For example, typeId 2 and status
     * null send filter[type_id]=2 and no status key. The datefrom argument is sent as
     * filter[created_at] and dateto as filter[duration].
     */
    @GET("/api/v1/map-objects")
    fun filterApiaries(@Query("token") token: String,
                                    @Query("filter[hidden]") hidden: Int?,
                                    @Query("filter[type_id]") typeId: Int?,
                                    @Query("filter[status]") status: Int?,
                                    @Query("filter[name][like]") searchForName: String?,
                                    @Query("filter[created_by]") createdBy: String?,
                                    @Query("filter[created_at]") datefrom: String?,
                                    @Query("filter[duration]") dateto: String?,
                                    @Query("expand") expand: String?,
                                    @Query("per-page") perPage: Int): Single<ObjectRespons>

    /**
     * Event search by name and event_id. Its date bounds go out under bare datefrom and dateto
     * keys, not the filter[...] form used by filterMyEvents.
     */
    @GET("/api/v1/map-events")
    fun filterEventsByType(@Query("token") token: String,
                                    @Query("filter[name][like]") searchForName: String?,
                                    @Query("filter[event_id]") type: Int?,
                                    @Query("expand") createdBy: String?,
                                    @Query("datefrom") datefrom: String?,
                                    @Query("dateto") dateto: String?,
                                    @Query("per-page") perPage: Int): Single<EventRespons>

    /**
     * Object counterpart of filterEventsByType, but its two dates map to filter[created_at] and
     * filter[duration] instead of bare keys.
     */
    @GET("/api/v1/map-objects")
    fun filterObjectByType(@Query("token") token: String,
                           @Query("filter[name][like]") searchForName: String?,
                           @Query("filter[type_id]") type: Int?,
                           @Query("expand") createdBy: String?,
                           @Query("filter[created_at]") datefrom: String?,
                           @Query("filter[duration]") dateto: String?,
                           @Query("per-page") perPage: Int): Single<ObjectRespons>

    /**
     * Broadest event search: event_id, creator, status, name, type, creation date, and
     * filter[time_start] and filter[time_end] bounds, each skipped when null.
     */
    @GET("/api/v1/map-events")
    fun filterMyEvents(@Query("token") token: String,
                                    @Query("filter[event_id]") eventId: Int?,
                                    @Query("filter[created_by]") createdBy: String?,
                                    @Query("filter[status]") status: Int?,
                                    @Query("filter[name][like]") searchForName: String?,
                                    @Query("filter[type]") type: String?,
                                    @Query("filter[created_at]") dateCreated: String?,
                                    @Query("filter[time_start]") dateFrom: String?,
                                    @Query("filter[time_end]") dateTo: String?,
                                    @Query("expand") expand: String?,
                                    @Query("per-page") perPage: Int): Single<EventRespons>

    /**
     * Status search for objects, where userID is sent as filter[created_by] and typeID as
     * filter[type_id].
     */
    @GET("/api/v1/map-objects")
    fun filterObjectsByStatus(@Query("token") token: String,
                                        @Query("expand") expand: String?,
                                        @Query("filter[created_by]") userID: String?,
                                        @Query("filter[status]") status: Int?,
                                        @Query("filter[type_id]") typeID: Int?,
                                        @Query("per-page") perPage: Int): Single<ObjectRespons>

    /**
     * Event version of the status search, with no type filter.
     */
    @GET("/api/v1/map-events")
    fun filterEventByStatus(@Query("token") token: String,
                                     @Query("expand") expand: String?,
                                     @Query("filter[created_by]") userID: String?,
                                     @Query("filter[status]") status: Int?,
                                     @Query("per-page") perPage: Int): Single<EventRespons>
}
