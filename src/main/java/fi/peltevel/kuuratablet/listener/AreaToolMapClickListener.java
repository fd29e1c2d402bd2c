/*
 * Lets the user mark points by tapping the Google map and shows the area of the polygon they
 * enclose. Each tap first goes through draw, which stores the point and adds a marker. From the
 * third point on, draw also redraws the filled polygon. The tap then goes through calculate, which
 * sends the area in square meters to the map tool view. clear removes the markers, the points and
 * the drawn polygon, so a new shape can be started.
 */
package fi.peltevel.kuuratablet.listener;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import fi.peltevel.kuuratablet.R;
import fi.peltevel.kuuratablet.map.AreaCalculateDrawable;
import fi.peltevel.kuuratablet.util.MapUtils;
import fi.peltevel.kuuratablet.view.MapToolView;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class AreaToolMapClickListener implements GoogleMap.OnMapClickListener, MapTool {
    private static final String TAG = "AreaTooMapClickListener";

    private GoogleMap map;
    private AreaCalculateDrawable areaDrawable;
    private List<Marker> markers = new ArrayList<>();
    private List<LatLng> latLngs = new ArrayList<>();
    private MapToolView mapToolView;

    public AreaToolMapClickListener(GoogleMap map, MapToolView mapToolView) {
        this.map = map;
        this.areaDrawable = new AreaCalculateDrawable(map);
        this.mapToolView = mapToolView;
    }
    @Override
    public void onMapClick(LatLng latLng) {
        draw(latLng);
        calculate(latLngs);
    }

    @Override
    public void calculate(List<LatLng> polygonLatLngs){
        // Fewer than three points enclose no area, so nothing is shown. For example, after the
        // second tap the view keeps its previous state.
        if(polygonLatLngs.size() >= 3) {
            Double area = MapUtils.calculateAreaOfGPSPolygonOnEarthInSquareMeters(polygonLatLngs);
            mapToolView.showAreaCalculateResult(area);
            Timber.d("area:" + area);
        }
    }

    @Override
    public void clear(){
        // Markers are removed from the map one by one before the lists are emptied. latLngs is
        // emptied as well, so the next tap starts a fresh polygon.
        if(markers.size() > 0 ){
            for(Marker marker: markers){
                marker.remove();
            }
        }
        markers.clear();
        latLngs.clear();

        if(areaDrawable != null){
            areaDrawable.clear();
        }
    }

    @Override
    public void draw(LatLng latLng) {
        Timber.d("area click lat " + latLng.latitude + " lon " + latLng.longitude);
        latLngs.add(latLng);
        // Add a non-draggable marker with the tool's point drawable.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_maptool_point))
                .draggable(false);
        Marker aMarker = this.map.addMarker(markerOptions);
        markers.add(aMarker);
        // Each redraw passes the full list of points in tap order. On the fourth tap, for example,
        // all four points shape the polygon.
        if (latLngs.size() >= 3) {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.strokeColor(Color.BLACK);
            polygonOptions.strokeWidth(1.5f);
            // The leading 80 is the alpha byte of an ARGB colour, which makes the fill about half
            // transparent.
            polygonOptions.fillColor(Color.parseColor("#80ffc34d"));
            polygonOptions.addAll(latLngs);
            areaDrawable.draw(polygonOptions);
        }

    }
}
