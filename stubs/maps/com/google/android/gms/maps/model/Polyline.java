// Stands in for com.google.android.gms.maps.model.Polyline of play-services-maps: a line on a stand-in GoogleMap
// that keeps its points and settings until remove().
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final transient MapContents map; // transient: Gson (the app stores drawings as JSON) skips the map
    private final String id;
    private List<LatLng> points;
    private int color;
    private float width;
    private float zIndex;
    private boolean clickable;
    private boolean visible = true;
    private Cap startCap = Cap.BUTT;
    private Cap endCap = Cap.BUTT;
    private Object tag;

    /**
     * Only the points, color, width and clickable flag come from the options, as those are all
     * these options hold. zIndex, visibility and both caps start at 0, shown and BUTT. On the real
     * map, PolylineOptions carries those settings too.
     */
    Polyline(MapContents map, String id, PolylineOptions options) {
        this.map = map;
        this.id = id;
        this.points = new ArrayList<>(options.points);
        this.color = options.color;
        this.width = options.width;
        this.clickable = options.clickable;
    }

    public String getId() {
        return id;
    }

    /** A copy of the points, as the real class returns. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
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

    public Cap getStartCap() {
        return startCap;
    }

    public void setStartCap(Cap startCap) {
        if (startCap == null) {
            throw new NullPointerException("startCap must not be null");
        }
        this.startCap = startCap;
    }

    public Cap getEndCap() {
        return endCap;
    }

    public void setEndCap(Cap endCap) {
        if (endCap == null) {
            throw new NullPointerException("endCap must not be null");
        }
        this.endCap = endCap;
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
        return "polyline " + id + " points=" + points.size() + " " + MapContents.points(points)
                + " color=" + MapContents.color(color) + " width=" + width + " z=" + zIndex
                + (clickable ? " clickable" : "") + (visible ? "" : " hidden")
                + (startCap != Cap.BUTT ? " startCap=" + startCap : "")
                + (endCap != Cap.BUTT ? " endCap=" + endCap : "")
                + (tag != null ? " tag=" + tag : "");
    }
}
