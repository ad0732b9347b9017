/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: a polygon on the map, made by GoogleMap.addPolygon. A tap inside a clickable polygon goes to the map's
 * OnPolygonClickListener.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polygon {

    private final MapObjectHost map;
    private final PolygonOptions options;
    private Object tag;

    public Polygon(MapObjectHost map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.getPoints();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public boolean isClickable() {
        return options.isClickable();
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
