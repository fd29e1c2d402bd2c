/*
 * Keeps at most one polygon on the GoogleMap. Each draw first removes every polygon held in the
 * list, then adds the new one. Null options just leave the map cleared.
 */
package fi.peltevel.kuuratablet.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import fi.peltevel.kuuratablet.map.drawing.MapDrawing;

import java.util.ArrayList;
import java.util.List;

public class AreaCalculateDrawable implements MapDrawing<PolygonOptions> {

    private final GoogleMap map;
    private final List<Polygon> area = new ArrayList<>();

    public AreaCalculateDrawable(final GoogleMap map) {
        this.map = map;
    }

    @Override
    public void clear() {
        for (final Polygon line : area) {
            line.remove();
        }
        // Emptying the list after the removals stops the next clear from removing the same
        // polygons again.
        area.clear();
    }

    @Override
    public void draw(final PolygonOptions polylineOptions) {
        clear();
        if (polylineOptions != null) {
            final Polygon drawThis = map.addPolygon(polylineOptions);
            area.add(drawThis);
        }
    }

}
