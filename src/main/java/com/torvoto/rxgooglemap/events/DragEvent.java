/*
 * Carries one Marker, set in the constructor and never replaced.
 */
package com.torvoto.rxgooglemap.events;

import com.google.android.gms.maps.model.Marker;

public class DragEvent {

    private final Marker marker;

    public DragEvent(Marker marker) {
        this.marker = marker;
    }

    public Marker getMarker() {
        return marker;
    }
}
