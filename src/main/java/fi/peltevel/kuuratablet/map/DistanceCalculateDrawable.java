package fi.peltevel.kuuratablet.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Holds at most one distance line; drawing again removes the previous one first.
 */
public class DistanceCalculateDrawable {

	private GoogleMap map;
	private Polyline distanceLine;
	
	public DistanceCalculateDrawable(GoogleMap map) {
		this.map = map;
	}

	/**
	 * Remove draw lines of distance.
	 */
	public void clear() {
		// The reference is kept after removal, so calling clear twice calls remove twice on the
		// same polyline.
		if (distanceLine != null) {
			distanceLine.remove();
		}
	}

	/**
	 * Draw given polyline options.
	 *
	 * @param polylineOptions the polyline options
	 */
    public void draw(final PolylineOptions polylineOptions) {
		clear();
		distanceLine = map.addPolyline(polylineOptions);
	}

}
