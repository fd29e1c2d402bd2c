/*
 * Measures a path the user taps out on a Google map: each tap adds a marker, redraws a line
 * through all tapped points and updates the readouts on the MapToolView. onMapClick runs draw
 * before calculate, so calculate sees the new point as the last list entry and adds only the
 * latest leg to a running total. With three or more points it also reports the angle at the middle
 * of the last three points. State lives in the marker and point lists plus totalDistance, and
 * clear resets all three together.
 */
package fi.peltevel.kuuratablet.listener;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.map.DistanceCalculateDrawable;
import fi.peltevel.kuuratablet.util.MapUtils;
import fi.peltevel.kuuratablet.view.MapToolView;

import java.util.ArrayList;
import java.util.List;

public class DistanceToolMapClickListener implements GoogleMap.OnMapClickListener, MapTool {

    private static final String TAG = "MapUtilsClickListener";
    /**
     * Markers and latLngs grow in step, one entry per tap, so index i in each list refers to the
     * same point.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<LatLng> latLngs = new ArrayList<>();
    private GoogleMap map;
    private MapToolView mapToolView;
    private DistanceCalculateDrawable distanceCalculateDrawable;
    /**
     * Running sum of leg lengths in whatever unit MapUtils returns; it only ever grows by the
     * newest leg, so it stays right only if calculate runs exactly once per added point.
     */
    private double totalDistance;

    public DistanceToolMapClickListener(MapToolView mapToolView, GoogleMap map) {
        this.distanceCalculateDrawable = new DistanceCalculateDrawable(map);
        this.mapToolView = mapToolView;
        this.map = map;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Order matters: draw appends the point, and calculate reads it back as the last element.
        draw(point);
        calculate(latLngs);
    }

    @Override
    public void clear() {
        // clear() removes the markers from the map and empties the lists and totalDistance, so the
        // next tap starts a new measurement.
        if(markers.size() > 0) {
            for(Marker marker : markers) {
                marker.remove();
            }
        }
        markers.clear();
        latLngs.clear();
        totalDistance = 0;

        if(distanceCalculateDrawable != null) {
            distanceCalculateDrawable.clear();
        }
    }

    @Override
    public void draw(LatLng point) {
        this.latLngs.add(point);

        MarkerOptions markerOptions = new MarkerOptions()
            .position(point)
            .anchor(0.5f, 0.5f)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maptool_point))
            .draggable(false);

        Marker marker = map.addMarker(markerOptions);
        markers.add(marker);

        // A line needs two points; every call builds fresh options holding the whole point list,
        // not just the new leg.
        if (latLngs.size() >= 2) {
            PolylineOptions lineOpt = new PolylineOptions();
            lineOpt.width(4.5f);
            lineOpt.addAll(this.latLngs);
            lineOpt.color(Color.parseColor("#ffc34d"));

            distanceCalculateDrawable.draw(lineOpt);
        }
    }

    @Override
    public void calculate(List<LatLng> latLngs) {
        if (latLngs.size() >= 2) {
            LatLng c = latLngs.get(latLngs.size() - 1);
            LatLng b = latLngs.get(latLngs.size() - 2);

            if (latLngs.size() >= 3) {
                // Calculate degree/gradian when at least 3 points
                LatLng a = latLngs.get(latLngs.size() - 3);

                double ab = MapUtils.calculateDistanceBetweenTwoPoints(a.latitude, a.longitude, b.latitude, b.longitude);
                double bc = MapUtils.calculateDistanceBetweenTwoPoints(b.latitude, b.longitude, c.latitude, c.longitude);
                double ac = MapUtils.calculateDistanceBetweenTwoPoints(c.latitude, c.longitude, a.latitude, a.longitude);

                // Law of cosines for the angle at b, the middle point: with ab = 3, bc = 4 and ac
                // = 5 the fraction is (9 + 16 - 25) / 24 = 0, so acos is π/2. A tap on the same
                // spot as the one before makes a side zero, and the result is then NaN.
                double acos = Math.acos((Math.pow(ab, 2) + Math.pow(bc, 2) - Math.pow(ac, 2)) / (2 * ab * bc));

                double degrees = acos * (180 / Math.PI);
                mapToolView.showDegreesResult(degrees);

                // The factor equals 200/π, so the right-angle example shows 90 degrees and 100
                // gradians.
                double gradians = acos * 63.66197723675813;
                mapToolView.showGradiansResult(gradians);
            }

            // Calculate total distance always when at least 2 points
            double distBetweenBC = MapUtils.calculateDistanceBetweenTwoPoints(c.latitude, c.longitude, b.latitude, b.longitude);

            // Each call adds only the b–c leg: taps 100 m and then 150 m apart give totals of 100
            // and then 250.
            totalDistance += distBetweenBC;

            mapToolView.showTotalDistanceResult(totalDistance);
        }
    }
}
