/*
 * Sets up the map once it is ready: it stores the map on the fragment, switches to hybrid view
 * without rotation and hooks polygon and circle clicks. It then draws the apiary and the events,
 * each only if the fragment holds it.
 */
package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import com.google.android.gms.maps.GoogleMap
import rx.functions.Action1

internal class MapReadyAction(private val fragment: GoogleMapForMyPlaceFragment) : Action1<GoogleMap> {

    override fun call(googleMap: GoogleMap) {
        fragment.googleMap = googleMap
            googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
            googleMap.uiSettings.isRotateGesturesEnabled = false

        googleMap.setOnPolygonClickListener(PolygonClickListener(fragment, googleMap))
        googleMap.setOnCircleClickListener(CircleClickListener(fragment, googleMap))

        if (fragment.objectModel != null){
            fragment.showApiary()
        }

        if (fragment.eventModel != null){
            fragment.showEvents()
        }
    }

}
