/*
 * Picasso callback that hides and re-shows a marker's open info window after an image load
 * succeeds, so the window redraws with the image.
 */
package com.evrinex.bee.main.google_map.utils

import android.content.Context
import android.widget.ImageView
import com.google.android.gms.maps.model.Marker
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class MarkerCallback(
    internal var context: Context, marker: Marker, internal var URL: String, internal var userPhoto: ImageView
) : Callback {

    // our marker
    internal var marker: Marker? = marker

    override fun onSuccess() {
        // Returns early when no info window is open, so a closed window is not reopened.
        if (marker == null || !marker!!.isInfoWindowShown) {
            return
        }

        marker!!.hideInfoWindow()
        if(URL.isNotEmpty()) {
            Picasso.get().load(URL).into(userPhoto)
        }

        marker!!.showInfoWindow()

    }

    override fun onError(e: Exception) {

    }
}
