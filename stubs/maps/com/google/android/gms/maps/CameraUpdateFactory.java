// Stands in for com.google.android.gms.maps.CameraUpdateFactory of play-services-maps. The real one throws until
// the maps module is initialised; these updates work at once and are applied for real by the stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate("newLatLng " + latLng,
                (current, map) -> new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate("newLatLngZoom " + latLng + " " + zoom,
                (current, map) -> new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        return new CameraUpdate("newCameraPosition " + cameraPosition, (current, map) -> cameraPosition);
    }

    /** Centres the bounds and takes the largest zoom that fits them in the map view, less the padding. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        // Before layout this falls back to the 1280 by 800 default size, where the real update
        // throws IllegalStateException.
        return new CameraUpdate("newLatLngBounds " + bounds + " " + padding,
                (current, map) -> new CameraPosition(bounds.getCenter(),
                        map.zoomToFit(bounds, map.getViewWidth(), map.getViewHeight(), padding), 0f, 0f));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate("zoomTo " + zoom,
                (current, map) -> new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomIn() {
        return zoomBy(1f);
    }

    public static CameraUpdate zoomOut() {
        return zoomBy(-1f);
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate("zoomBy " + amount,
                (current, map) -> new CameraPosition(current.target, current.zoom + amount, current.tilt, current.bearing));
    }
}
