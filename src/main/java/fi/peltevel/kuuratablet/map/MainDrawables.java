/*
 * Creates a single HdtHeadingArrow lazily on the first show call and reuses it after that. Calling
 * remove before any show does nothing.
 */
package fi.peltevel.kuuratablet.map;

import com.google.android.gms.maps.GoogleMap;

import fi.peltevel.kuuratablet.message.LocationMessage;

public class MainDrawables {

	private HdtHeadingArrow hdtHeadingArrow;
	
	public MainDrawables() { }

	public void removeHdtheadingArrow() {
		if (hdtHeadingArrow != null) {
			hdtHeadingArrow.removeMarker();
		}
	}

	public void showHdtheadingArrow(final LocationMessage mLocationMessage, final GoogleMap map) {
		if (hdtHeadingArrow == null) {
			hdtHeadingArrow = new HdtHeadingArrow();
		}
		hdtHeadingArrow.updateMarkerHeading(mLocationMessage, map);
	}
	
}
