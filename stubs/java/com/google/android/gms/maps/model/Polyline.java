/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: a line on the map, made by GoogleMap.addPolyline. A tap near a clickable line goes to the map's
 * OnPolylineClickListener.
 */
package com.google.android.gms.maps.model;

public final class Polyline {

    private final MapObjectHost map;
    private final PolylineOptions options;

    public Polyline(MapObjectHost map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public void setClickable(boolean clickable) {
        options.clickable(clickable);
    }

    public void setVisible(boolean visible) {
        options.visible(visible);
        map.redraw();
    }

    public void setZIndex(float zIndex) {
        options.zIndex(zIndex);
        map.redraw();
    }

    public void remove() {
        map.remove(this);
    }
}
