/*
 * Holds one event as Gson reads it from JSON, with each field bound by its @SerializedName key.
 * Most fields are typed Any, so Gson fills them with the untyped form of the JSON value: a number
 * becomes a Double, text a String, and a nested object a map. The event, createdBy and
 * shapeTreatmentEvent keys are read into their own model classes instead. The class implements
 * Parcelable, and the CREATOR companion routes createFromParcel to the Parcel constructor.
 */
package com.evrinex.bee.net.response.get_events_response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.evrinex.bee.net.response.get_objects_response.CreatedByModel

/**
 * Because these keys are typed Any, a value such as "lat": 52 arrives as the Double 52.0, and
 * "hidden": false arrives as a Boolean, so readers must cast or check before use.
 */
class EventModel(
    @SerializedName("id") val id:Any,
    @SerializedName("name") val name: Any,
    @SerializedName("description") val description: Any,
    @SerializedName("coords") val coords: Any,
    @SerializedName("lat") val lat: Any,
    @SerializedName("lng") val lng: Any,
    @SerializedName("type") val type: Any,
    @SerializedName("status") val status: Any,
    @SerializedName("hidden") val hidden: Any,
    @SerializedName("time_start") val timeStart: Any  ,
    @SerializedName("time_end") val timeEnd : Any,
    @SerializedName("created_by") val created_by: Any,
    @SerializedName("created_at") val created_at: Any,
    @SerializedName("stroke_color") val strokeСolor:Any,
    @SerializedName("stroke_opacity") val strokeOpacity: Any,
    @SerializedName("stroke_weight") val strokeWeight: Any,
    @SerializedName("fill_color") val fillColor : Any,
    @SerializedName("fill_opacity") val fillOpacity: Any,
    @SerializedName("event") val event: TypeEventModel,
    @SerializedName("statusString") val statusString: Any,
    @SerializedName("createdBy") val createdBy: CreatedByModel?,
    @SerializedName("shapeTreatmentEvent") val shapeTreatmentEvent: ShapeTreatmentEvent?
) : Parcelable {
    // Reading from a Parcel is not supported; this always throws.
    constructor(parcel: Parcel) : this(
        TODO("id"),
        TODO("name"),
        TODO("description"),
        TODO("coords"),
        TODO("lat"),
        TODO("lng"),
        TODO("type"),
        TODO("status"),
        TODO("hidden"),
        TODO("timeStart"),
        TODO("timeEnd"),
        TODO("created_by"),
        TODO("created_at"),
        TODO("strokeСolor"),
        TODO("strokeOpacity"),
        TODO("strokeWeight"),
        TODO("fillColor"),
        TODO("fillOpacity"),
        TODO("event"),
        TODO("statusString"),
        TODO("createdBy"),
        TODO("shapeTreatmentEvent")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Zero means the parcelled contents carry no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each field is formatted through its own toString, so the nested event shows its default
     * object text, and an absent shapeTreatmentEvent prints as null.
     */
    override fun toString(): String {
        return "EventModel(id=$id, name=$name, description=$description, coords=$coords, lat=$lat, lng=$lng, type=$type, status=$status, hidden=$hidden, timeStart=$timeStart, timeEnd=$timeEnd, created_by=$created_by, created_at=$created_at, strokeСolor=$strokeСolor, strokeOpacity=$strokeOpacity, strokeWeight=$strokeWeight, fillColor=$fillColor, fillOpacity=$fillOpacity, event=$event, statusString=$statusString, createdBy=$createdBy, shapeTreatmentEvent=$shapeTreatmentEvent)"
    }

    /**
     * A companion named CREATOR becomes a static field of that name, which is where Android looks
     * for a Parcelable's creator.
     */
    companion object CREATOR : Parcelable.Creator<EventModel> {
        override fun createFromParcel(parcel: Parcel): EventModel {
            return EventModel(parcel)
        }

        /**
         * Returns size empty null slots, which the framework fills when it reads a typed array.
         */
        override fun newArray(size: Int): Array<EventModel?> {
            return arrayOfNulls(size)
        }
    }

}
