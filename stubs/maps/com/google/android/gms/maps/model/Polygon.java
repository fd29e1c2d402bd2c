// Stands in for com.google.android.gms.maps.model.Polygon of play-services-maps: a filled area on a stand-in
// GoogleMap that keeps its outline, holes and settings until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final transient MapContents map; // transient: Gson (the app stores drawings as JSON) skips the map
    private final String id;
    private List<LatLng> points;
    private final List<List<LatLng>> holes;
    /**
     * Fixed in this stub, unlike the real Polygon, which has setStrokeColor, setStrokeWidth and
     * setHoles.
     */
    private final int strokeColor;
    private final float strokeWidth;
    private int fillColor;
    private boolean clickable;
    private boolean visible = true;
    private Object tag;

    Polygon(MapContents map, String id, PolygonOptions options) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.points);
        this.holes = new ArrayList<>(options.holes);
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
        this.fillColor = options.fillColor;
    }

    public String getId() {
        return id;
    }

    /** A copy of the outline, as the real class returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isVisible() {
        return visible;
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
        return "polygon " + id + " points=" + points.size() + " " + MapContents.points(points)
                + (holes.isEmpty() ? "" : " holes=" + holes.size())
                + " stroke=" + MapContents.color(strokeColor) + "/" + strokeWidth
                + " fill=" + MapContents.color(fillColor)
                + (clickable ? " clickable" : "") + (visible ? "" : " hidden")
                + (tag != null ? " tag=" + tag : "");
    }
}
