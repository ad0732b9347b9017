/*
 * Adapts a MarkerOptions into a cluster item for the Maps utility clusterer, taking its position,
 * title and snippet and keeping an icon that can be replaced.
 */
package com.evrinex.bee.main.google_map.utils

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterItem

class MarkerItem(markerOptions: MarkerOptions) : ClusterItem {
    private val latLng: LatLng = markerOptions.position
    /**
     * A missing title or snippet becomes an empty string, since the getters return non-null
     * values.
     */
    private val title: String = markerOptions.title ?: ""
    private val snippet: String = markerOptions.snippet ?: ""
    var icons: BitmapDescriptor? = markerOptions.icon

    override fun getPosition(): LatLng = latLng

    override fun getTitle(): String = title

    override fun getSnippet(): String = snippet

    fun setIcon(icon: BitmapDescriptor) {
        icons = icon
    }

    fun getIcon(): BitmapDescriptor? = icons
}
