/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: a circle on the map, made by GoogleMap.addCircle. A tap inside a clickable circle goes to the map's
 * OnCircleClickListener.
 */
package com.google.android.gms.maps.model;

public final class Circle {

    private final MapObjectHost map;
    private final CircleOptions options;
    private Object tag;

    public Circle(MapObjectHost map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    public double getRadius() {
        return options.getRadius();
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

    public void remove() {
        map.remove(this);
    }
}
