// Stands in for com.google.android.gms.maps.model.Circle of play-services-maps: a circle on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {
    private final transient MapContents map; // transient: Gson (the app stores drawings as JSON) skips the map
    private final String id;
    /**
     * These settings are fixed at creation here; the real Circle also has setCenter, setRadius,
     * setStrokeColor and setStrokeWidth.
     */
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final float strokeWidth;
    private boolean clickable;
    private boolean visible = true;
    private Object tag;

    Circle(MapContents map, String id, CircleOptions options) {
        this.map = map;
        this.id = id;
        this.center = options.center;
        this.radius = options.radius;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.clickable = options.clickable;
    }

    public String getId() {
        return id;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        map.remove(this);
    }

    /** One line for a map dump. */
    @Override
    public String toString() {
        return "circle " + id + " center=" + MapContents.point(center) + " radius=" + radius
                + " stroke=" + MapContents.color(strokeColor) + "/" + strokeWidth
                + (clickable ? " clickable" : "") + (visible ? "" : " hidden")
                + (tag != null ? " tag=" + tag.getClass().getSimpleName() : "");
    }
}
