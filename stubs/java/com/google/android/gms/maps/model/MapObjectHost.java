/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: how a marker or shape reaches the GoogleMap that holds it (the real library links them through an
 * internal delegate). GoogleMap implements it; the app does not use it.
 */
package com.google.android.gms.maps.model;

public interface MapObjectHost {

    void redraw();

    void remove(Object mapObject);

    void showInfoWindow(Marker marker);

    void hideInfoWindow(Marker marker);

    boolean isInfoWindowShown(Marker marker);
}
