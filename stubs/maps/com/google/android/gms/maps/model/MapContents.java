// Part of the stand-in for play-services-maps (not a class of the real API): what a stand-in GoogleMap holds -
// its markers, polylines, polygons, circles, ground overlays and tile overlays - and which marker's info window is
// open. The model objects report removal and info window changes here.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MapContents {

    /** The map side of info windows: draws one (returns whether anything is shown) and reports closing. */
    public interface InfoWindowHost {
        boolean showInfoWindow(Marker marker);

        void onInfoWindowClosed(Marker marker);
    }

    private final InfoWindowHost host;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<>();
    private final List<TileOverlay> tileOverlays = new ArrayList<>();
    private int nextMarkerId;
    private int nextPolylineId;
    private int nextPolygonId;
    private int nextCircleId;
    private int nextGroundOverlayId;
    private int nextTileOverlayId;
    private Marker infoWindowMarker;

    public MapContents(InfoWindowHost host) {
        this.host = host;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, "pl" + nextPolylineId++, options);
        polylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, "pg" + nextPolygonId++, options);
        polygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, "ci" + nextCircleId++, options);
        circles.add(circle);
        return circle;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(this, "go" + nextGroundOverlayId++);
        groundOverlays.add(overlay);
        return overlay;
    }

    public TileOverlay addTileOverlay(TileOverlayOptions options) {
        TileOverlay overlay = new TileOverlay(this, "to" + nextTileOverlayId++, options);
        tileOverlays.add(overlay);
        return overlay;
    }

    /** Removes everything, closing an open info window first. */
    public void clear() {
        if (infoWindowMarker != null) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.clear();
        polylines.clear();
        polygons.clear();
        circles.clear();
        groundOverlays.clear();
        tileOverlays.clear();
    }

    void remove(Object object) {
        if (object == infoWindowMarker) {
            hideInfoWindow(infoWindowMarker);
        }
        markers.remove(object);
        polylines.remove(object);
        polygons.remove(object);
        circles.remove(object);
        groundOverlays.remove(object);
        tileOverlays.remove(object);
    }

    boolean contains(Marker marker) {
        return markers.contains(marker);
    }

    void showInfoWindow(Marker marker) {
        if (!marker.isVisible() || !markers.contains(marker)) {
            return;
        }
        if (infoWindowMarker != null && infoWindowMarker != marker) {
            hideInfoWindow(infoWindowMarker);
        }
        if (host.showInfoWindow(marker)) {
            infoWindowMarker = marker;
        }
    }

    void hideInfoWindow(Marker marker) {
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
            host.onInfoWindowClosed(marker);
        }
    }

    boolean isInfoWindowShown(Marker marker) {
        return infoWindowMarker == marker;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<>(polylines));
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(new ArrayList<>(polygons));
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    public List<GroundOverlay> getGroundOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(groundOverlays));
    }

    public List<TileOverlay> getTileOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(tileOverlays));
    }

    static String color(int color) {
        return String.format("#%08x", color);
    }

    static String point(LatLng latLng) {
        return latLng == null ? "null" : "(" + latLng.latitude + "," + latLng.longitude + ")";
    }

    static String points(List<LatLng> points) {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < points.size(); i++) {
            if (i > 0) text.append(' ');
            text.append(point(points.get(i)));
        }
        return text.append(']').toString();
    }
}
