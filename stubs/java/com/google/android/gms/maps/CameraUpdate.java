/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: a camera move, made by CameraUpdateFactory: a new centre and either a new zoom or (NaN) the current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition camera) {
        return CameraPosition.fromLatLngZoom(target, Float.isNaN(zoom) ? camera.zoom : zoom);
    }
}
