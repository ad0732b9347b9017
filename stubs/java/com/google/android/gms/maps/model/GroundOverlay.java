/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: a ground overlay on the map, made by GoogleMap.addGroundOverlay. (Used by android-maps-utils' KML layer.)
 */
package com.google.android.gms.maps.model;

public final class GroundOverlay {

    private final MapObjectHost map;
    private final GroundOverlayOptions options;

    public GroundOverlay(MapObjectHost map, GroundOverlayOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        map.redraw();
    }

    public void remove() {
        map.remove(this);
    }
}
