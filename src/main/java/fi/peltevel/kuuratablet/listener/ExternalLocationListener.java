/*
 * Base for location feeds from outside the device: subclasses supply startListening and
 * stopListening, and this class installs the given LocationSource on the map only when listening
 * starts and removes it on stop.
 */
package fi.peltevel.kuuratablet.listener;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;

public abstract class ExternalLocationListener {

    private GoogleMap map;

    // Location source set on the map while listening
    private LocationSource locationSource;

    // Whether the location listener is enabled
    private boolean enabled;

    public ExternalLocationListener(GoogleMap map, LocationSource locationSource) {
        this.map = map;
        this.locationSource = locationSource;
    }

    /**
     * The flag is set before start runs, so isEnabled reports the request even if startListening
     * fails; the return value tells whether it worked.
     */
    public boolean enable() {
        enabled = true;
        return start();
    }

    public boolean disable() {
        enabled = false;
        stop();
        // Always false, since the flag was just cleared.
        return enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public abstract boolean startListening();

    public abstract void stopListening();

    public boolean start() {
        boolean success = startListening();

        if (success) {
            map.setLocationSource(locationSource);
            return true;
        }

        return false;
    }

    public void stop() {
        stopListening();
        // Null returns the map to its default location provider.
        map.setLocationSource(null);
    }
}
