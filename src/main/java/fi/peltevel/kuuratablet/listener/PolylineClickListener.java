/*
 * Registers itself as the map's polyline click listener and, for lines the model object repository
 * accepts, opens an info dialog showing the line's tag text.
 */
package fi.peltevel.kuuratablet.listener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;

import fi.peltevel.kuuratablet.map.MapHandler;

public class PolylineClickListener implements GoogleMap.OnPolylineClickListener {
    private final MapHandler mapHandler;

    public PolylineClickListener(MapHandler mapHandler, GoogleMap map) {
        this.mapHandler = mapHandler;
        map.setOnPolylineClickListener(this);
    }

    @Override
    public void onPolylineClick(Polyline polyline) {
        if (mapHandler.modelObjectRepo.onPolylineClick(polyline)) {
            // Tags on these lines must be a String or null; any other type throws here.
            String text = (String) polyline.getTag();
            if (text == null) {
                text = "No line info";
            }
            mapHandler.openInfoDialog(text, true);

        }
    }
}
