/*
 * Wraps either polygon or polyline options together with a description, in fields Gson can
 * serialize. Each constructor fills one kind of options and leaves the other null. draw then adds
 * that shape to a GoogleMap and stores the description as its tag.
 */
package fi.peltevel.kuuratablet.map.shapes;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public class ModelPolygonOptions {

	@Expose @SerializedName("options")
	private PolygonOptions options;

	@Expose @SerializedName("polylineOptions")
	private PolylineOptions polylineOptions;

	@Expose @SerializedName("description")
	private final String description;

    public ModelPolygonOptions(final PolygonOptions options, String description) {
        this.options = options;
        this.description = description;
    }

    public ModelPolygonOptions(final PolylineOptions options, String description) {
        this.polylineOptions = options;
        this.description = description;
    }

    /**
     * Polygon options take precedence: when they are set, the polyline options are never drawn,
     * even if the polygon has no points and null comes back. The result is a Polygon, a Polyline
     * or null, so callers must check its type.
     */
    public Object draw(@NotNull GoogleMap map) {        
        if (getOptions() != null) {
            if (getOptions().getPoints().isEmpty()) {
                return null;
            }

            Polygon polygon = map.addPolygon(getOptions());
            polygon.setTag(getDescription());
            polygon.setClickable(false);

            return polygon;
        } else if (getPolylineOptions() != null && !getPolylineOptions().getPoints().isEmpty()) {
            Polyline polyline = map.addPolyline(getPolylineOptions());
            polyline.setTag(getDescription());
            polyline.setClickable(true);

            return polyline;
        }

        return null;
    }

	public String getDescription() {
		return description;
	}

	public PolygonOptions getOptions() {
		return options;
	}

    public PolylineOptions getPolylineOptions() {
        return polylineOptions;
    }
}
