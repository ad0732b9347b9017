/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: receives the GoogleMap from SupportMapFragment.getMapAsync once the map's view exists.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
