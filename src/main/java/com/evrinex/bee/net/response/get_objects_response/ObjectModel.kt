/*
 * Holds one object as Gson reads it from JSON by @SerializedName key. Most values stay untyped
 * Any, while type and createdBy are parsed into their own classes. The class implements
 * Parcelable, and the CREATOR companion routes createFromParcel to the Parcel constructor.
 */
package com.evrinex.bee.net.response.get_objects_response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Duration is the only field declared as nullable Any?, so code reading it must handle null as
 * well as whatever untyped value Gson produced.
 */
class ObjectModel(
    @SerializedName("id")val id: Any,
    @SerializedName("name")val name: Any,
    @SerializedName("description")val description: Any,
    @SerializedName("lat")val lat: Any,
    @SerializedName("lng")val lng: Any,
    @SerializedName("status")val status: Any,
    @SerializedName("hidden")val hidden: Any,
    @SerializedName("created_by")val created_by: Any,
    @SerializedName("created_at")val created_at: Any,
    @SerializedName("duration")val duration: Any?,
    @SerializedName("type")val type: TypeObjects,
    @SerializedName("statusString")val statusString: Any,
    @SerializedName("createdBy")val createdBy: CreatedByModel
) :Parcelable {
    // Reading from a Parcel is not supported; this always throws.
    constructor(parcel: Parcel) : this(
        TODO("id"),
        TODO("name"),
        TODO("description"),
        TODO("lat"),
        TODO("lng"),
        TODO("status"),
        TODO("hidden"),
        TODO("created_by"),
        TODO("created_at"),
        TODO("duration"),
        TODO("type"),
        TODO("statusString"),
        TODO("createdBy")
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    /**
     * Zero means no file descriptors or other special objects are among the parcelled contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ObjectModel> {
        override fun createFromParcel(parcel: Parcel): ObjectModel {
            return ObjectModel(parcel)
        }

        /**
         * Gives size null slots for the framework to fill when it reads a typed array.
         */
        override fun newArray(size: Int): Array<ObjectModel?> {
            return arrayOfNulls(size)
        }
    }
}
