/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: a marker on the map, made by GoogleMap.addMarker. Its state is the MarkerOptions it was added with;
 * changes redraw the map. One info window at a time is shown, over the map view.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final MapObjectHost map;
    private final MarkerOptions options;

    public Marker(MapObjectHost map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
        map.redraw();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public void setTitle(String title) {
        options.title(title);
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public void setSnippet(String snippet) {
        options.snippet(snippet);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
        map.redraw();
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

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }
}
