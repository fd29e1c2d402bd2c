// Stands in for com.google.android.gms.maps.GoogleMap of play-services-maps, whose map only comes to life inside
// the Google Play services app and so never under Robolectric. This map draws nothing: it keeps what is added to
// it (markers, polylines, polygons, circles, ground and tile overlays), keeps a camera that moveCamera and
// animateCamera really move, computes a Projection from the camera and the view size, and calls the app's
// listeners when a test or the runner fires a click, long click, marker click, drag or info-window event through
// the perform* methods (which are not part of the real API). describe() lists the map's contents as text.
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapContents;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    /** The view size used while the map has no laid-out view: a landscape tablet screen. */
    public static final int DEFAULT_VIEW_WIDTH = 1280;
    public static final int DEFAULT_VIEW_HEIGHT = 800;
    static final double TILE_SIZE = 256.0;
    static final float MIN_ZOOM = 2.0f;
    static final float MAX_ZOOM = 21.0f;

    private static WeakReference<GoogleMap> lastCreated = new WeakReference<>(null);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final MapContents contents;
    private View view;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f);
    private final List<CameraPosition> cameraMoves = new ArrayList<>();
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private Location myLocation;
    private LocationSource locationSource;
    private boolean locationSourceActive;
    private final int[] padding = new int[4];
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindowView;

    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMarkerDragListener onMarkerDragListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnPolygonClickListener onPolygonClickListener;
    private OnCircleClickListener onCircleClickListener;
    private OnGroundOverlayClickListener onGroundOverlayClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private OnInfoWindowCloseListener onInfoWindowCloseListener;
    private OnCameraIdleListener onCameraIdleListener;
    private OnCameraMoveListener onCameraMoveListener;

    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        myLocation = location;
    };

    public GoogleMap() {
        contents = new MapContents(new MapContents.InfoWindowHost() {
            @Override
            public boolean showInfoWindow(Marker marker) {
                View window = null;
                if (infoWindowAdapter != null) {
                    window = infoWindowAdapter.getInfoWindow(marker);
                    if (window == null) {
                        window = infoWindowAdapter.getInfoContents(marker);
                    }
                }
                infoWindowView = window;
                // Without a view from the adapter the default window shows the title, if any
                return window != null || marker.getTitle() != null;
            }

            @Override
            public void onInfoWindowClosed(Marker marker) {
                infoWindowView = null;
                if (onInfoWindowCloseListener != null) {
                    onInfoWindowCloseListener.onInfoWindowClose(marker);
                }
            }
        });
        lastCreated = new WeakReference<>(this);
    }

    /** Not part of the real API: the map made last (the runner's `map` command reads it), or null. */
    public static GoogleMap getLastCreated() {
        return lastCreated.get();
    }

    /** Not part of the real API: the view whose size the projection uses, once it is laid out. */
    void setView(View view) {
        this.view = view;
    }

    int getViewWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : DEFAULT_VIEW_WIDTH;
    }

    int getViewHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : DEFAULT_VIEW_HEIGHT;
    }

    // ---- contents

    public Marker addMarker(MarkerOptions options) {
        return contents.addMarker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return contents.addPolyline(options);
    }

    public Polygon addPolygon(PolygonOptions options) {
        return contents.addPolygon(options);
    }

    public Circle addCircle(CircleOptions options) {
        return contents.addCircle(options);
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return contents.addGroundOverlay(options);
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        return contents.addTileOverlay(options);
    }

    /** Removes every marker, line, shape and overlay. */
    public void clear() {
        contents.clear();
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        applyCameraUpdate(update);
    }

    /** Moves at once (no animation); the move and idle listeners run on the main looper as for a real move. */
    public void animateCamera(CameraUpdate update) {
        applyCameraUpdate(update);
    }

    private void applyCameraUpdate(CameraUpdate update) {
        CameraPosition next = update.apply(cameraPosition, this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        double latitude = Math.max(-85.05112878, Math.min(85.05112878, next.target.latitude));
        cameraPosition = new CameraPosition(new LatLng(latitude, next.target.longitude), zoom, next.tilt, next.bearing);
        cameraMoves.add(cameraPosition);
        mainHandler.post(() -> {
            if (onCameraMoveListener != null) {
                onCameraMoveListener.onCameraMove();
            }
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Called once the map is handed over, as the real map reports idle after its first render. */
    void notifyCameraIdleSoon() {
        mainHandler.post(() -> {
            if (onCameraIdleListener != null) {
                onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public Projection getProjection() {
        // padding larger than the view leaves no visible region, not a negative one
        return new Projection(cameraPosition, Math.max(0, getViewWidth() - padding[0] - padding[2]),
                Math.max(0, getViewHeight() - padding[1] - padding[3]));
    }

    /** The largest zoom at which the bounds fit the view less the padding. */
    float zoomToFit(LatLngBounds bounds, int widthPx, int heightPx, int paddingPx) {
        double width = Math.max(1, widthPx - 2 * paddingPx);
        double height = Math.max(1, heightPx - 2 * paddingPx);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0) lngSpan += 360.0;
        double ySpan = mercatorY(bounds.southwest.latitude) - mercatorY(bounds.northeast.latitude);
        double zoomX = lngSpan <= 0 ? MAX_ZOOM : log2(width / (lngSpan / 360.0 * TILE_SIZE));
        double zoomY = ySpan <= 0 ? MAX_ZOOM : log2(height / (ySpan * TILE_SIZE));
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    /** Web Mercator x in [0, 1] of a longitude. */
    static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Web Mercator y in [0, 1] (0 at the north edge) of a latitude. */
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The latitude of a Web Mercator y. */
    static double latitudeOf(double mercatorY) {
        double y = Math.max(0.0, Math.min(1.0, mercatorY));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    // ---- settings

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** With a LocationSource set, enabling activates it and disabling deactivates it, as on the real map. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        updateLocationSourceActivation();
    }

    public void setLocationSource(LocationSource source) {
        if (locationSourceActive && locationSource != null) {
            locationSource.deactivate();
        }
        locationSourceActive = false;
        locationSource = source;
        updateLocationSourceActivation();
    }

    private void updateLocationSourceActivation() {
        if (locationSource == null) {
            return;
        }
        if (myLocationEnabled && !locationSourceActive) {
            locationSourceActive = true;
            locationSource.activate(locationListener);
        } else if (!myLocationEnabled && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    /** The last position the active LocationSource gave, or null (deprecated in the real API). */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    // ---- listeners

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        onCircleClickListener = listener;
    }

    public void setOnGroundOverlayClickListener(OnGroundOverlayClickListener listener) {
        onGroundOverlayClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    public void setOnInfoWindowCloseListener(OnInfoWindowCloseListener listener) {
        onInfoWindowCloseListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    // ---- events fired by tests and the runner (not part of the real API)

    /** A tap on the map at the point: closes an open info window, then calls the map click listener. */
    public void performMapClick(LatLng point) {
        Marker open = contents.getInfoWindowMarker();
        if (open != null) {
            open.hideInfoWindow();
        }
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    public void performMapLongClick(LatLng point) {
        if (onMapLongClickListener != null) {
            onMapLongClickListener.onMapLongClick(point);
        }
    }

    /**
     * A tap on a visible marker. When no listener handles it (returns true), the map shows the marker's info
     * window and centres the camera on it, as the real map does.
     */
    public void performMarkerClick(Marker marker) {
        if (!marker.isVisible() || !contents.getMarkers().contains(marker)) {
            return;
        }
        boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
            animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    /** Drags a draggable marker to the point: start, one move, end. */
    public void performMarkerDrag(Marker marker, LatLng to) {
        if (!marker.isDraggable() || !marker.isVisible()) {
            return;
        }
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragStart(marker);
        }
        marker.setPosition(to);
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDrag(marker);
            onMarkerDragListener.onMarkerDragEnd(marker);
        }
    }

    /** A tap on the open info window of the marker. */
    public void performInfoWindowClick(Marker marker) {
        if (marker.isInfoWindowShown() && onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    public void performInfoWindowLongClick(Marker marker) {
        if (marker.isInfoWindowShown() && onInfoWindowLongClickListener != null) {
            onInfoWindowLongClickListener.onInfoWindowLongClick(marker);
        }
    }

    /** A tap on a clickable, visible polyline. */
    public void performPolylineClick(Polyline polyline) {
        if (polyline.isClickable() && polyline.isVisible() && onPolylineClickListener != null) {
            onPolylineClickListener.onPolylineClick(polyline);
        }
    }

    public void performPolygonClick(Polygon polygon) {
        if (polygon.isClickable() && polygon.isVisible() && onPolygonClickListener != null) {
            onPolygonClickListener.onPolygonClick(polygon);
        }
    }

    public void performCircleClick(Circle circle) {
        if (circle.isClickable() && onCircleClickListener != null) {
            onCircleClickListener.onCircleClick(circle);
        }
    }

    public void performGroundOverlayClick(GroundOverlay overlay) {
        if (onGroundOverlayClickListener != null) {
            onGroundOverlayClickListener.onGroundOverlayClick(overlay);
        }
    }

    // ---- inspection (not part of the real API)

    public List<Marker> getMarkers() {
        return contents.getMarkers();
    }

    /** Every position the camera was moved to, oldest first. */
    public List<CameraPosition> getCameraMoves() {
        return cameraMoves;
    }

    public List<Polyline> getPolylines() {
        return contents.getPolylines();
    }

    public List<Polygon> getPolygons() {
        return contents.getPolygons();
    }

    public List<Circle> getCircles() {
        return contents.getCircles();
    }

    public List<GroundOverlay> getGroundOverlays() {
        return contents.getGroundOverlays();
    }

    public List<TileOverlay> getTileOverlays() {
        return contents.getTileOverlays();
    }

    /** The view the InfoWindowAdapter gave for the open info window, or null. */
    public View getInfoWindowView() {
        return contents.getInfoWindowMarker() != null ? infoWindowView : null;
    }

    /** Lists camera, settings and every object on the map, one per line. */
    public String describe() {
        StringBuilder text = new StringBuilder();
        text.append("camera ").append(cameraPosition.target).append(" zoom=").append(cameraPosition.zoom)
                .append(" tilt=").append(cameraPosition.tilt).append(" bearing=").append(cameraPosition.bearing)
                .append('\n');
        text.append("visible ").append(getProjection().getVisibleRegion().latLngBounds).append('\n');
        text.append("type=").append(mapType).append(" myLocation=").append(myLocationEnabled)
                .append(myLocation != null ? " at (" + myLocation.getLatitude() + "," + myLocation.getLongitude() + ")" : "")
                .append(' ').append(uiSettings).append('\n');
        for (TileOverlay overlay : contents.getTileOverlays()) text.append(overlay).append('\n');
        for (GroundOverlay overlay : contents.getGroundOverlays()) text.append(overlay).append('\n');
        for (Polygon polygon : contents.getPolygons()) text.append(polygon).append('\n');
        for (Polyline polyline : contents.getPolylines()) text.append(polyline).append('\n');
        for (Circle circle : contents.getCircles()) text.append(circle).append('\n');
        for (Marker marker : contents.getMarkers()) text.append(marker).append('\n');
        return text.toString();
    }

    // ---- nested interfaces of the real API

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnGroundOverlayClickListener {
        void onGroundOverlayClick(GroundOverlay groundOverlay);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnInfoWindowLongClickListener {
        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {
        void onInfoWindowClose(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }
}
