/*
 * Registers itself on the map handler's map as soon as it is built, and whenever any marker's info
 * window closes it restores the width of the last clicked line through the shared
 * LineClickReference.
 */
package fi.peltevel.kuuratablet.listener;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import fi.peltevel.kuuratablet.map.MapHandler;
import fi.peltevel.kuuratablet.map.drawing.LineClickReference;

public class InfoWindowCloseListener implements GoogleMap.OnInfoWindowCloseListener {

    public InfoWindowCloseListener(MapHandler mapHandler) {
        mapHandler.gMap.setOnInfoWindowCloseListener(this);
    }

    @Override
    public void onInfoWindowClose(@NonNull Marker marker) {
        LineClickReference.INSTANCE.resetClickedLineWidth();
    }
}
