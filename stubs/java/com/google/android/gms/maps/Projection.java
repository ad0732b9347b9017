/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: turns points of the map view into latitude/longitude and back, for the camera and view size it was made
 * with. Web Mercator: the world is 256dp square at zoom 0 and doubles with each zoom level; the camera target is
 * at the centre of the view.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private static final double EARTH_RADIUS = 6378137; // metres, the sphere of Web Mercator

    private final int width;
    private final int height;
    private final double worldSize;
    private final double centreX;
    private final double centreY;

    /**
     * Bearing and tilt are ignored here, while Play services' projection takes both into account.
     */
    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        worldSize = 256 * density * Math.pow(2, camera.zoom);
        centreX = worldX(camera.target);
        centreY = worldY(camera.target);
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }

    public Point toScreenLocation(LatLng location) {
        PointF point = toScreen(location);
        return new Point(Math.round(point.x), Math.round(point.y));
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreen(0, height), fromScreen(width, 0)));
    }

    LatLng fromScreen(double x, double y) {
        double worldX = centreX + x - width / 2.0, worldY = centreY + y - height / 2.0;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize)))),
                worldX / worldSize * 360 - 180);
    }

    PointF toScreen(LatLng location) {
        return new PointF((float) (worldX(location) - centreX + width / 2.0),
                (float) (worldY(location) - centreY + height / 2.0));
    }

    /** Screen length of a distance on the ground at a latitude. */
    float metresToPixels(double metres, double latitude) {
        return (float) (metres * worldSize / (2 * Math.PI * EARTH_RADIUS * Math.cos(Math.toRadians(latitude))));
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180) / 360 * worldSize;
    }

    private double worldY(LatLng location) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(location.latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
