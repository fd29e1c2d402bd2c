// Stands in for com.google.android.gms.maps.model.GroundOverlay of play-services-maps: an image laid on a stand-in
// GoogleMap. Only android-maps-utils' GroundOverlayManager touches it (remove, setVisible).
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private final MapContents map;
    private final String id;
    private boolean visible = true;

    GroundOverlay(MapContents map, String id) {
        this.map = map;
        this.id = id;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.remove(this);
    }

    /** One line for a map dump. */
    @Override
    public String toString() {
        return "ground overlay " + id + (visible ? "" : " hidden");
    }
}
