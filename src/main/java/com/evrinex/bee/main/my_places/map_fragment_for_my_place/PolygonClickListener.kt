/*
 * Shows an info window for a tapped polygon as the circle listener does, but anchors the invisible
 * marker at the polygon's first vertex instead of a centre. The tag is split on "^" and its first
 * field picks the chemical or flowers adapter; any other first field is ignored.
 */
package com.evrinex.bee.main.my_places.map_fragment_for_my_place

import android.app.Activity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.evrinex.bee.main.google_map.custom_info_windows.CustomInfoWindowForChemical
import com.evrinex.bee.main.google_map.custom_info_windows.CustomInfoWindowForFlowers

class PolygonClickListener(private val fragment: GoogleMapForMyPlaceFragment, private val googleMap: GoogleMap) : GoogleMap.OnPolygonClickListener {

    override fun onPolygonClick(polygon: Polygon) {
        val tag = polygon.tag.toString().split("^")
        when (tag[0]) {
            "chemical treatment" -> {
                val typeChemical = "3"
                // Setting the adapter on the map replaces any adapter set earlier, including the
                // object-marker one.
                googleMap.setInfoWindowAdapter(CustomInfoWindowForChemical(fragment.context as Activity))
                // invisible marker used only to anchor the info window
                val m = googleMap.addMarker(
                    MarkerOptions().alpha(0f).infoWindowAnchor(0.6f, 1.0f).position(polygon.points[0])
                        .title(polygon.tag.toString()).snippet(typeChemical)
                )
                m.showInfoWindow()
            }
            "melliferous flowering", "участок земли" -> {
                val typeMeliferousFlowers = "4"
                googleMap.setInfoWindowAdapter(CustomInfoWindowForFlowers(fragment.context as Activity))
                val m = googleMap.addMarker(
                    MarkerOptions().alpha(0f).infoWindowAnchor(0.6f, 1.0f).position(polygon.points[0])
                        .title(polygon.tag.toString()).snippet(typeMeliferousFlowers)
                )
                m.showInfoWindow()
            }
        }
    }
}
