/*
 * Toggles the single-point placement tool. The first click sets selectedShape to POINT and arms a
 * map click listener; a second click disarms it. A tap on the map while it is armed stores the
 * position in fragment.coordinates, adds an untitled marker with snippet "0" to the cluster
 * manager, moves the camera there, and resets the listener, the button colour and selectedShape.
 * fragment.onSelectShape() runs after every toggle.
 */
package com.evrinex.bee.main.google_map

import android.view.View

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.evrinex.bee.main.google_map.utils.MarkerItem

class PointToolClickListener(
    private val fragment: GoogleMapsFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicking while POINT is already selected cancels placement, so no marker is added.
        if (fragment.selectedShape == POINT) {
            fragment.selectedShape = DEFAULD_VALUE
            fragment.googleMap.setOnMapClickListener(null)
        } else {
            fragment.selectedShape = POINT
            fragment.googleMap.setOnMapClickListener(object : GoogleMap.OnMapClickListener {
                override fun onMapClick(latLng: LatLng?) {
                    fragment.coordinates = LatLng(latLng!!.latitude, latLng.longitude)
                    val point = MarkerItem(
                        MarkerOptions()
                            .position(LatLng(fragment.coordinates.latitude, fragment.coordinates.longitude))
                            .snippet("0")
                            .title("")
                    )
                    fragment.clusterManager?.addItem(point)
                    fragment.clusterManager?.cluster()
                    fragment.googleMap.moveCamera(CameraUpdateFactory.newLatLng(fragment.coordinates))
                    // Clearing the listener makes the tool one-shot: later taps place nothing
                    // until the button is clicked again.
                    fragment.googleMap.setOnMapClickListener(null)
                    fragment.imgBtnMapPoint.setColor(0)
                    fragment.selectedShape = DEFAULD_VALUE
                }
            })
        }

        fragment.onSelectShape()
    }
}
