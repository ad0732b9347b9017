/*
 * A Glide target that sets each loaded bitmap as the icon of the one marker it was made for.
 */
package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker

class MarkerIconTarget internal constructor(private val marker: Marker) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        marker.setIcon(
            BitmapDescriptorFactory.fromBitmap(
                resource
            )
        )
    }

    /**
     * Left empty, so when Glide clears the load the marker keeps whatever icon it last got.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

}
