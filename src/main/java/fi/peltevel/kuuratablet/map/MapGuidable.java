/*
 * Contract for guiding to a selected marker point, with click checks and guide text drawn from a
 * location.
 */
package fi.peltevel.kuuratablet.map;

import com.google.android.gms.maps.model.Marker;

import fi.peltevel.kuuratablet.message.LocationMessage;

public interface MapGuidable {

	void drawGuideToText(final LocationMessage mLocationMessage);

	boolean isGuideMarkerClicked();

	void selectGuideToPoint(final Marker marker);

}
