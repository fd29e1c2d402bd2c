// Stands in for com.google.android.gms.maps.Projection of play-services-maps: the ground area the map view shows,
// computed in Web Mercator from the camera when the projection was taken and the view size (tilt and bearing are
// treated as 0).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, int widthPx, int heightPx) {
        double worldPx = GoogleMap.TILE_SIZE * Math.pow(2.0, camera.zoom);
        double centreX = GoogleMap.mercatorX(camera.target.longitude) * worldPx;
        double centreY = GoogleMap.mercatorY(camera.target.latitude) * worldPx;
        double north = GoogleMap.latitudeOf((centreY - heightPx / 2.0) / worldPx);
        double south = GoogleMap.latitudeOf((centreY + heightPx / 2.0) / worldPx);
        double west;
        double east;
        if (widthPx >= worldPx) {
            // The whole world fits across the view
            west = -180.0;
            east = 180.0 - 1e-9;
        } else {
            west = (centreX - widthPx / 2.0) / worldPx * 360.0 - 180.0;
            east = (centreX + widthPx / 2.0) / worldPx * 360.0 - 180.0;
        }
        LatLng nearLeft = new LatLng(south, west);
        LatLng nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west);
        LatLng farRight = new LatLng(north, east);
        visibleRegion = new VisibleRegion(nearLeft, nearRight, farLeft, farRight,
                new LatLngBounds(nearLeft, farRight));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
