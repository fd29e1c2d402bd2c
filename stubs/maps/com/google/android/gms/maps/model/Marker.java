// Stands in for com.google.android.gms.maps.model.Marker of play-services-maps: a marker on a stand-in GoogleMap.
// It keeps its settings; remove() takes it off the map, and showInfoWindow() asks the map's InfoWindowAdapter.
package com.google.android.gms.maps.model;

public final class Marker {
    private final transient MapContents map; // transient: Gson (the app stores drawings as JSON) skips the map
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private BitmapDescriptor icon;
    private float anchorU;
    private float anchorV;
    /**
     * These four are fixed at creation in this stub; the real Marker also has setDraggable,
     * setFlat, setRotation and setAlpha.
     */
    private final boolean draggable;
    private final boolean flat;
    private final float rotation;
    private final float alpha;
    private boolean visible = true;
    private Object tag;

    Marker(MapContents map, String id, MarkerOptions options) {
        if (options.position == null) {
            throw new IllegalArgumentException("no position in marker options");
        }
        this.map = map;
        this.id = id;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
        this.flat = options.flat;
        this.rotation = options.rotation;
        this.alpha = options.alpha;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        if (position == null) {
            throw new IllegalArgumentException("latlng cannot be null - a position is required.");
        }
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void setAnchor(float anchorU, float anchorV) {
        this.anchorU = anchorU;
        this.anchorV = anchorV;
    }

    /** Not a getter of the real API; the map stand-in reads it before a drag. */
    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            map.hideInfoWindow(this);
        }
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.isInfoWindowShown(this);
    }

    public void remove() {
        map.remove(this);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Marker && ((Marker) other).map == map && ((Marker) other).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** One line for a map dump. */
    @Override
    public String toString() {
        return "marker " + id + " at " + MapContents.point(position)
                + (title != null ? " title=\"" + title + "\"" : "")
                + (snippet != null ? " snippet=\"" + snippet.replace("\n", "\\n") + "\"" : "")
                + (icon != null ? " icon=" + icon : "")
                + " anchor=(" + anchorU + "," + anchorV + ")"
                + (rotation != 0f ? " rotation=" + rotation : "")
                + (alpha != 1f ? " alpha=" + alpha : "")
                + (flat ? " flat" : "")
                + (draggable ? " draggable" : "")
                + (visible ? "" : " hidden")
                + (isInfoWindowShown() ? " info-window-open" : "")
                + (tag != null ? " tag=" + tag.getClass().getSimpleName() : "");
    }
}
