package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import java.util.concurrent.atomic.AtomicReference

class MarkerIconTarget internal constructor(private val bitmap: AtomicReference<Bitmap?>, private val marker: Marker) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        bitmap.set(resource)
        marker.setIcon(
            BitmapDescriptorFactory.fromBitmap(
                bitmap.get()
            )
        )
    }

    override fun onLoadCleared(placeholder: Drawable?) {

    }

}
