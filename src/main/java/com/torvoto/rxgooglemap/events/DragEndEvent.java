/*
 * Passes the Marker given to its constructor unchanged to the DragEvent base class.
 */
package com.torvoto.rxgooglemap.events;

import com.google.android.gms.maps.model.Marker;

public class DragEndEvent extends DragEvent {

    public DragEndEvent(Marker marker) {
        super(marker);
    }
}
