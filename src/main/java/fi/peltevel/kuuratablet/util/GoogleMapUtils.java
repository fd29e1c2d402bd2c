/*
 * Static helpers that move or animate a Google Map camera, mostly to a device location. The
 * methods that take a Location do nothing when the location or the map is null.
 * animateCameraToLatLng and newCameraPostion have no such check and need a non-null map.
 */
package fi.peltevel.kuuratablet.util;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class GoogleMapUtils {

    public static void animateCameraToLatLng(LatLng latLng, int zoom, GoogleMap map){
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    public static void animateCameraToPosition(Location currentLocation, GoogleMap map) {
        if (currentLocation != null && map != null) {
            LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            // Keeps the user's zoom if it is already 14 or closer, otherwise zooms in to 18. For
            // example, zoom 10 animates to 18, while zoom 16 stays at 16.
            float zoom = 18f;
            float currZoom = map.getCameraPosition().zoom;
            if (currZoom >= 14f) {
                zoom = currZoom;
            }
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    public static void moveCameraToPosition(final Location currentLocation, GoogleMap map) {
        if (currentLocation != null && map != null) {
            LatLng latLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            float zoom = map.getCameraPosition().zoom;
            // Jumps without animation and keeps the current zoom.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    public static void newCameraPostion(LatLng position, GoogleMap map) {
        // Sets the zoom to 15 and keeps the current tilt and bearing.
        map.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(position,
                                15f,
                                map.getCameraPosition().tilt,
                                map.getCameraPosition().bearing
                                )));
    }

    public static void zoomIn(final Location currentLocation, GoogleMap map) {
        // The location only acts as a guard; the camera zooms one level without moving to it.
        if (currentLocation != null && map != null) {
            map.animateCamera(CameraUpdateFactory.zoomIn());
        }
    }

    public static void zoomOut(final Location currentLocation, GoogleMap map) {
        if (currentLocation != null && map != null) {
            map.animateCamera(CameraUpdateFactory.zoomOut());
        }
    }
}
