/*
 * Contract a map measurement tool implements: record a point, recompute results, reset.
 */
package fi.peltevel.kuuratablet.listener;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public interface MapTool {
    void calculate(List<LatLng> latLngs);

    void clear();

    void draw(LatLng latLng);
}
