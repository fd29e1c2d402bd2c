/*
 * Holds one drawing layer: a name, an id, a colour string, a line weight, and separate lists of
 * points, polygons, polylines and texts. Callers fill the lists through the add methods or the
 * setters. The extent, dimension, closed flag and emptiness are computed from the lists and kept
 * out of JSON with @JsonIgnore. Unknown JSON properties are skipped when reading.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.Breakline;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.CoordsGeometry;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.Polygon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapLayer implements CoordsGeometry, Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Defaults apply until a setter or JSON input overrides them: colour is the literal "0,0,0"
     * and line weight is 9.
     */
    private String color = "0,0,0";
    private Integer id;
    private int lineWeight = 9;
    private String name;
    private List<Point> points = new ArrayList<>();
    private List<Polygon> polygons = new ArrayList<Polygon>();
    private List<Polyline> polylines = new ArrayList<Polyline>();
    private List<Text> texts = new ArrayList<Text>();

    /**
     * Leaves name and id null. The constructor that takes a name is the non-deprecated way to
     * build a layer.
     */
    @Deprecated
    public MapLayer() {
    }

    public MapLayer(String name) {
        this.name = name;
    }

    /**
     * Null is dropped here, and likewise in addPolygon, addPolyline and addText, so no null enters
     * a list through these methods.
     */
    public void addPoint(Point point) {
        if (point != null) {
            points.add(point);
        }
    }

    /**
     * Unlike addPoint, this does not filter nulls; any null in the argument is stored, and isEmpty
     * later skips it. Passing a null list throws NullPointerException from ArrayList.addAll.
     */
    public void addPoints(List<Point> points) {
        this.points.addAll(points);
    }

    public void addPolygon(Polygon poly) {
        if (poly != null) {
            polygons.add(poly);
        }
    }

    public void addPolyline(Polyline poly) {
        if (poly != null) {
            polylines.add(poly);
        }
    }

    public void addText(Text text) {
        if (text != null) {
            texts.add(text);
        }
    }

    /**
     * Starts from a fresh CoordsBounds and extends it with polylines, texts, points and polygons
     * in turn, so the result covers all four lists. It is rebuilt on every call and never cached.
     */
    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds bounds = new CoordsBounds();
        bounds.extend(polylines);
        bounds.extend(texts);
        bounds.extend(points);
        bounds.extend(polygons);
        return bounds;
    }

    public String getColor() {
        return color;
    }

    /**
     * Fixed at AREA whatever the layer holds, even when it contains only points.
     */
    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.AREA;
    }

    public Integer getId() {
        return id;
    }

    public int getLineWeight() {
        return lineWeight;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns all the points in this layer.
     *
     * @return The points in this layer.
     */
    public List<Point> getPoints() {
        // Returns the live list, not a copy, so changes made by the caller change the layer.
        return points;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Text> getTexts() {
        return texts;
    }

    /**
     * Always false; a layer as a whole is never treated as a closed shape.
     */
    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * Returns false at the first element that carries content: a non-null, non-empty polyline,
     * text or polygon, or a non-null point whose isValid is true. Points count by validity, not
     * emptiness. For example, a layer holding only a null polyline and one point marked invalid
     * returns true.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        if (!polylines.isEmpty()) {
            for (Breakline breakline : polylines) {
                if (breakline != null && !breakline.isEmpty()) {
                    return false;
                }
            }
        }
        if (!texts.isEmpty()) {
            for (Text text : texts) {
                if (text != null && !text.isEmpty()) {
                    return false;
                }
            }
        }
        if (!points.isEmpty()) {
            for (Point point : points) {
                if (point != null && point.isValid()) {
                    return false;
                }
            }
        }
        if (!polygons.isEmpty()) {
            for (Polygon polygon : polygons) {
                if (polygon != null && !polygon.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLineWeight(int lineWeight) {
        this.lineWeight = lineWeight;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Stores the given list reference itself, so later add calls write into the caller's list; the
     * other list setters below behave the same way.
     */
    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setPolygons(List<Polygon> polygons) {
        this.polygons = polygons;
    }

    public void setPolylines(List<Polyline> polylines) {
        this.polylines = polylines;
    }

    public void setTexts(List<Text> texts) {
        this.texts = texts;
    }

    @Override
    public String toString() {
        return "MapLayer{" + "id=" + id + ", color=" + color + ", name=" + name +
                ", lineWeight=" + lineWeight + ", polylines=" + polylines +
                ", polygons=" + polygons + ", texts=" + texts + ", points=" +
                points + '}';
    }
}
