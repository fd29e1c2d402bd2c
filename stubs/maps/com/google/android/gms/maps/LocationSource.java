// Stands in for com.google.android.gms.maps.LocationSource of play-services-maps: a source of the positions the
// map shows as the user's location once my-location is enabled.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
