/*
 * Passes its Marker unchanged to DragEvent and adds no fields or behaviour.
 */
package com.torvoto.rxgooglemap.events;

import com.google.android.gms.maps.model.Marker;

public class DragStartEvent extends DragEvent {

    public DragStartEvent(Marker marker) {
        super(marker);
    }
}
