/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: the part of the earth the map view shows (the map has no tilt, so its bounds say it all).
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

    /**
     * Holds only the bounds; the Google Maps class also carries the four corner points.
     */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
