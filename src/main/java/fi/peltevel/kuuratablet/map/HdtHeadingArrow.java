/*
 * Holds the heading-arrow map marker. removeMarker takes it off the map when one is set, but
 * leaves the field still pointing at it.
 */
package fi.peltevel.kuuratablet.map;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.Marker;

import fi.peltevel.kuuratablet.message.LocationMessage;

public class HdtHeadingArrow {

	private Marker hdtArrow;
	private BitmapDescriptor icon;

	public void removeMarker() {
		if (hdtArrow != null) {
			hdtArrow.remove();
		}
	}

	public void updateMarkerHeading(final LocationMessage lm, final GoogleMap map) {
	}


}
