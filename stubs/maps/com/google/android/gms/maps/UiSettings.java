// Stands in for com.google.android.gms.maps.UiSettings of play-services-maps: the map's controls and gestures.
package com.google.android.gms.maps;

public final class UiSettings {
    /**
     * Starts false in this stub, but the real UiSettings enables zoom controls by default.
     */
    private boolean zoomControlsEnabled;
    private boolean mapToolbarEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean scrollGesturesEnabled = true;

    UiSettings() {
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    @Override
    public String toString() {
        return "zoomControls=" + zoomControlsEnabled + " toolbar=" + mapToolbarEnabled
                + " zoomGestures=" + zoomGesturesEnabled + " scrollGestures=" + scrollGesturesEnabled;
    }
}
