/*
 * Stand-in for Google Play services' map renderer (com.google.android.gms.maps), which needs Play services on a
 * device: the map that SupportMapFragment hands out. It keeps what is added (markers, circles, polygons,
 * polylines, ground overlays, each with its options) until remove() or clear(), keeps the camera, draws all of it
 * plainly on its view (a flat background, no tiles) and calls the set listeners as a map does:
 * - a tap on the shown info window goes to OnInfoWindowClickListener;
 * - else a tap on a marker goes to OnMarkerClickListener; when there is none or it returns false, the marker's
 *   info window opens (InfoWindowAdapter.getInfoWindow, else getInfoContents, else the title and snippet);
 * - else the shown info window closes (OnInfoWindowCloseListener, as for hideInfoWindow) and the tap goes to the
 *   topmost clickable circle or polygon containing it (or polyline near it), else to OnMapClickListener;
 * - a camera move (moveCamera; animateCamera jumps straight to the end) ends in OnCameraIdleListener, posted to
 *   the main thread.
 * Later added and higher zIndex objects lie on top; markers lie above shapes.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapObjectHost;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Implemented by android-maps-utils' MarkerManager; the stand-in map has no marker dragging. */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, MarkerOptions> markers = new LinkedHashMap<>();
    private final Map<Object, Object> shapes = new LinkedHashMap<>(); // Circle, Polygon, ... -> its options
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final MapObjectHost host = new Host();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2);
    private int mapType = MAP_TYPE_NORMAL;
    private MapCanvasView view;
    private float density = 1;
    private BitmapDescriptor defaultIcon;
    private Marker infoMarker;
    private View infoWindow;

    private InfoWindowAdapter infoWindowAdapter;
    private OnMapClickListener onMapClick;
    private OnCameraIdleListener onCameraIdle;
    private OnMarkerClickListener onMarkerClick;
    private OnInfoWindowClickListener onInfoWindowClick;
    private OnInfoWindowCloseListener onInfoWindowClose;
    private OnCircleClickListener onCircleClick;
    private OnPolygonClickListener onPolygonClick;
    private OnPolylineClickListener onPolylineClick;
    private final Runnable cameraIdle = () -> {
        if (onCameraIdle != null) onCameraIdle.onCameraIdle();
    };

    GoogleMap() {
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        host.redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        host.redraw();
        mainThread.removeCallbacks(cameraIdle);
        mainThread.post(cameraIdle);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        return view == null ? new Projection(camera, 0, 0, density)
                : new Projection(camera, view.getWidth(), view.getHeight(), density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        markers.put(marker, options);
        host.redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(host, options), options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return add(new Polygon(host, options), options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(host, options), options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return add(new GroundOverlay(host, options), options);
    }

    public void clear() {
        host.hideInfoWindow(infoMarker);
        markers.clear();
        shapes.clear();
        host.redraw();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClick = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdle = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClick = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClick = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowClose = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClick = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClick = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClick = listener;
    }

    private <T> T add(T shape, Object options) {
        shapes.put(shape, options);
        host.redraw();
        return shape;
    }

    /** The map's view, or null when it has none; a new view shows no info window. */
    void attach(MapCanvasView view) {
        this.view = view;
        if (view != null) density = view.getResources().getDisplayMetrics().density;
        infoMarker = null;
        infoWindow = null;
    }

    void draw(Canvas canvas) {
        canvas.drawColor(mapType == MAP_TYPE_NORMAL ? 0xFFEDE8DC : 0xFF3E4B36);
        Projection projection = getProjection();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Map.Entry<Object, Object> shape : byZIndex(shapes)) {
            Object options = shape.getValue();
            // Circles are drawn without a visibility check, unlike the other shapes here and
            // unlike the real map, which does not draw a circle that is set invisible.
            if (options instanceof CircleOptions) {
                CircleOptions circle = (CircleOptions) options;
                PointF centre = projection.toScreen(circle.getCenter());
                Path path = new Path();
                path.addCircle(centre.x, centre.y,
                        projection.metresToPixels(circle.getRadius(), circle.getCenter().latitude), Path.Direction.CW);
                paint(canvas, paint, path, circle.getFillColor(), circle.getStrokeColor(), circle.getStrokeWidth());
            } else if (options instanceof PolygonOptions && ((PolygonOptions) options).isVisible()) {
                PolygonOptions polygon = (PolygonOptions) options;
                Path path = path(projection, polygon.getPoints(), true);
                for (List<LatLng> hole : polygon.getHoles()) path.addPath(path(projection, hole, true));
                path.setFillType(Path.FillType.EVEN_ODD);
                paint(canvas, paint, path, polygon.getFillColor(), polygon.getStrokeColor(), polygon.getStrokeWidth());
            } else if (options instanceof PolylineOptions && ((PolylineOptions) options).isVisible()) {
                PolylineOptions line = (PolylineOptions) options;
                // Points are joined by straight screen lines with no pattern, caps or joints, and
                // the geodesic setting is not read. The real map draws geodesic polylines and
                // polygons along great circles.
                paint(canvas, paint, path(projection, line.getPoints(), false), 0, line.getColor(), line.getWidth());
            } else if (options instanceof GroundOverlayOptions && ((GroundOverlayOptions) options).isVisible()) {
                GroundOverlayOptions overlay = (GroundOverlayOptions) options;
                PointF southwest = projection.toScreen(overlay.getBounds().southwest);
                PointF northeast = projection.toScreen(overlay.getBounds().northeast);
                RectF area = new RectF(southwest.x, northeast.y, northeast.x, southwest.y);
                canvas.save();
                // The image turns about the area's centre and, with a null paint, is drawn fully
                // opaque. The real map turns it about its anchor, which is the centre only by
                // default, and applies its transparency.
                canvas.rotate(overlay.getBearing(), area.centerX(), area.centerY());
                canvas.drawBitmap(overlay.getImage().getBitmap(), null, area, null);
                canvas.restore();
            }
        }
        Paint iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (Map.Entry<Marker, MarkerOptions> entry : byZIndex(markers)) {
            MarkerOptions marker = entry.getValue();
            if (!marker.isVisible()) continue;
            RectF icon = iconArea(projection, marker);
            iconPaint.setAlpha(Math.round(255 * marker.getAlpha()));
            canvas.save();
            canvas.rotate(marker.getRotation(), icon.left + marker.getAnchorU() * icon.width(),
                    icon.top + marker.getAnchorV() * icon.height());
            canvas.drawBitmap(icon(marker), null, icon, iconPaint);
            canvas.restore();
        }
    }

    /** Lays the shown info window with its bottom centre on the marker's info window anchor. */
    void placeInfoWindow() {
        if (infoWindow == null) return;
        MarkerOptions marker = markers.get(infoMarker);
        RectF icon = iconArea(getProjection(), marker);
        int width = infoWindow.getMeasuredWidth(), height = infoWindow.getMeasuredHeight();
        int left = Math.round(icon.left + marker.getInfoWindowAnchorU() * icon.width() - width / 2f);
        int bottom = Math.round(icon.top + marker.getInfoWindowAnchorV() * icon.height());
        infoWindow.layout(left, bottom - height, left + width, bottom);
    }

    /** A tap at a point of the map's view. */
    void tap(float x, float y) {
        if (infoWindow != null && x >= infoWindow.getLeft() && x < infoWindow.getRight()
                && y >= infoWindow.getTop() && y < infoWindow.getBottom()) {
            if (onInfoWindowClick != null) onInfoWindowClick.onInfoWindowClick(infoMarker);
            return;
        }
        Projection projection = getProjection();
        List<Map.Entry<Marker, MarkerOptions>> markersOnTop = byZIndex(markers);
        for (int i = markersOnTop.size() - 1; i >= 0; i--) {
            MarkerOptions options = markersOnTop.get(i).getValue();
            if (options.isVisible() && iconArea(projection, options).contains(x, y)) {
                Marker marker = markersOnTop.get(i).getKey();
                // In this case the real map also moves the camera to centre the marker; this stub
                // leaves the camera unchanged.
                if (onMarkerClick == null || !onMarkerClick.onMarkerClick(marker)) marker.showInfoWindow();
                return;
            }
        }
        host.hideInfoWindow(infoMarker);
        LatLng point = projection.fromScreen(x, y);
        List<Map.Entry<Object, Object>> shapesOnTop = byZIndex(shapes);
        for (int i = shapesOnTop.size() - 1; i >= 0; i--) {
            Object shape = shapesOnTop.get(i).getKey(), options = shapesOnTop.get(i).getValue();
            if (shape instanceof Circle && onCircleClick != null && ((Circle) shape).isClickable()
                    && inCircle((CircleOptions) options, point)) {
                onCircleClick.onCircleClick((Circle) shape);
                return;
            }
            if (shape instanceof Polygon && onPolygonClick != null && ((Polygon) shape).isClickable()
                    && ((PolygonOptions) options).isVisible() && inPolygon(projection, (PolygonOptions) options, x, y)) {
                onPolygonClick.onPolygonClick((Polygon) shape);
                return;
            }
            if (shape instanceof Polyline && onPolylineClick != null && ((PolylineOptions) options).isClickable()
                    && ((PolylineOptions) options).isVisible() && nearLine(projection, (PolylineOptions) options, x, y)) {
                onPolylineClick.onPolylineClick((Polyline) shape);
                return;
            }
        }
        if (onMapClick != null) onMapClick.onMapClick(point);
    }

    private Bitmap icon(MarkerOptions marker) {
        if (marker.getIcon() != null) return marker.getIcon().getBitmap();
        if (defaultIcon == null) defaultIcon = BitmapDescriptorFactory.defaultMarker(0);
        return defaultIcon.getBitmap();
    }

    private RectF iconArea(Projection projection, MarkerOptions marker) {
        Bitmap icon = icon(marker);
        PointF at = projection.toScreen(marker.getPosition());
        float left = at.x - marker.getAnchorU() * icon.getWidth(), top = at.y - marker.getAnchorV() * icon.getHeight();
        return new RectF(left, top, left + icon.getWidth(), top + icon.getHeight());
    }

    private static boolean inCircle(CircleOptions circle, LatLng point) {
        float[] distance = new float[1];
        Location.distanceBetween(circle.getCenter().latitude, circle.getCenter().longitude,
                point.latitude, point.longitude, distance);
        return distance[0] <= circle.getRadius();
    }

    /** Ray casting on the screen over the outline and the holes (even-odd, as it is filled). */
    private static boolean inPolygon(Projection projection, PolygonOptions polygon, float x, float y) {
        List<List<LatLng>> rings = new ArrayList<>(polygon.getHoles());
        rings.add(polygon.getPoints());
        boolean inside = false;
        for (List<LatLng> ring : rings) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                PointF a = projection.toScreen(ring.get(i)), b = projection.toScreen(ring.get(j));
                if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) inside = !inside;
            }
        }
        return inside;
    }

    /** Within half the line's width, and at least 12dp, of one of its segments. */
    private boolean nearLine(Projection projection, PolylineOptions line, float x, float y) {
        float reach = Math.max(line.getWidth() / 2, 12 * density);
        List<LatLng> points = line.getPoints();
        for (int i = 1; i < points.size(); i++) {
            PointF a = projection.toScreen(points.get(i - 1)), b = projection.toScreen(points.get(i));
            float dx = b.x - a.x, dy = b.y - a.y, lengthSquared = dx * dx + dy * dy;
            float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared));
            if (Math.hypot(a.x + t * dx - x, a.y + t * dy - y) <= reach) return true;
        }
        return false;
    }

    private static Path path(Projection projection, List<LatLng> points, boolean closed) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            PointF point = projection.toScreen(points.get(i));
            if (i == 0) path.moveTo(point.x, point.y);
            else path.lineTo(point.x, point.y);
        }
        if (closed) path.close();
        return path;
    }

    private static void paint(Canvas canvas, Paint paint, Path path, int fill, int stroke, float width) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fill);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(stroke);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }

    /** The objects bottom to top: by zIndex, then in the order they were added. */
    private static <K, V> List<Map.Entry<K, V>> byZIndex(Map<K, V> objects) {
        List<Map.Entry<K, V>> list = new ArrayList<>(objects.entrySet());
        list.sort((a, b) -> Float.compare(zIndex(a.getValue()), zIndex(b.getValue())));
        return list;
    }

    private static float zIndex(Object options) {
        if (options instanceof MarkerOptions) return ((MarkerOptions) options).getZIndex();
        if (options instanceof PolygonOptions) return ((PolygonOptions) options).getZIndex();
        if (options instanceof PolylineOptions) return ((PolylineOptions) options).getZIndex();
        if (options instanceof GroundOverlayOptions) return ((GroundOverlayOptions) options).getZIndex();
        // Circles land here and always sort at 0, while the real map orders circles by their own
        // zIndex like any other shape.
        return 0;
    }

    private final class Host implements MapObjectHost {

        @Override
        public void redraw() {
            if (view == null) return;
            view.invalidate();
            if (infoWindow != null) view.requestLayout();
        }

        @Override
        public void remove(Object mapObject) {
            if (mapObject == infoMarker) hideInfoWindow(infoMarker);
            markers.remove(mapObject);
            shapes.remove(mapObject);
            redraw();
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (view == null || !markers.containsKey(marker)) return;
            View window = null;
            if (infoWindowAdapter != null) {
                window = infoWindowAdapter.getInfoWindow(marker);
                // Contents from getInfoContents are used as the entire window here, whereas the
                // real map places them inside its default info window frame.
                if (window == null) window = infoWindowAdapter.getInfoContents(marker);
            }
            if (window == null && marker.getTitle() != null) window = titleWindow(marker);
            if (window == null) return;
            hideInfoWindow(infoMarker);
            infoMarker = marker;
            infoWindow = window;
            // The view is added as a live child, so later changes to it show up. The real map
            // renders an info window once as an image, and changes appear only after the window is
            // shown again.
            view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker == null || marker != infoMarker) return;
            view.removeView(infoWindow);
            infoMarker = null;
            infoWindow = null;
            if (onInfoWindowClose != null) onInfoWindowClose.onInfoWindowClose(marker);
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == infoMarker;
        }

        private View titleWindow(Marker marker) {
            TextView text = new TextView(view.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            int padding = Math.round(8 * density);
            text.setPadding(padding, padding, padding, padding);
            return text;
        }
    }
}
