/*
 * Stores a triangle mesh as indexed vertices and faces: coordsMap maps vertex numbers to
 * coordinates and each TriangleFace names three of them. Triangles are built on demand by
 * getTriangle, which the nested iterator calls face by face in list order, so for-each loops over
 * the mesh yield fresh Triangle objects. Boundary polygons, edge numbers and start points are kept
 * in separate collections, and named properties come from Props. Bounds are computed from every
 * stored vertex, including ones no face uses.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A mesh of triangles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TriangleMesh extends PropsCoordsGeometry implements Serializable, Iterable<Triangle> {

    /**
     * Iterator over a triangle mesh. The iterator may be used to simplify accessing to the triangles that compose the
     * {@link TriangleMesh}.
     */
    public static class TriangleMeshIterator implements Iterator<Triangle> {

        /**
         * Index of the next face to build; advances by one per next call.
         */
        private int cursor = 0;

        private final TriangleMesh mesh;

        @Override
        public boolean hasNext() {
            // Reads the face list size on every call, so faces added during iteration are also
            // visited.
            return this.cursor < this.mesh.getFaces().size();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("Remove is not supported");
        }

        private TriangleMeshIterator(TriangleMesh mesh) {
            this.mesh = mesh;
        }

        @Override
        public Triangle next() {
            TriangleFace face = this.mesh.getFaces().get(this.cursor);
            // Triangles are not cached; each call to next builds a new one from the current
            // coordinates.
            Triangle triangle = this.mesh.getTriangle(face);
            this.cursor++;
            return triangle;
        }

    }

    public static final long serialVersionUID = 11L;

    private final List<TriangleFace> faces;

    /**
     * TreeMap keyed by vertex number, so values come out in ascending key order.
     */
    private final Map<Integer, Coords> coordsMap;

    /** Boundary polygons of the triangle mesh. */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private final List<Polygon> boundaries;

    /** Color of the triangle mesh */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private String color = "";

    private boolean surface = true;

    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private final List<Integer> edges;

    /**
     * Kept in a TreeMap by number; addStartPoint with an existing number replaces the coordinates.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private final Map<Integer, Coords> startPoints;

    private boolean adjacent = false;

    @Deprecated
    public TriangleMesh() {
        // All collections are created here and the fields are final, so the other constructors
        // must call this() first and the collection getters never return null.
        this.faces = new ArrayList<>(32);
        this.coordsMap = new TreeMap<>();
        this.boundaries = new ArrayList<Polygon>();
        this.edges = new ArrayList<Integer>();
        this.startPoints = new TreeMap<>();
    }

    /**
     * Add a polygon that bounds the triangle mesh.
     * 
     * @param polygon a polygon bounding the triangle mesh
     */
    public void addBoundary(Polygon polygon) {
        this.boundaries.add(polygon);
    }

    /** Associates the i(th) vertex of the triangle mesh with some coordinates */
    public void addCoords(int index, Coords coords) {
        // Reusing an index replaces its coordinates, which changes every face that names it.
        this.coordsMap.put(index, coords);
    }

    public void addEdge(int edge) {
        this.edges.add(edge);
    }

    public void addFace(TriangleFace face) {
        this.faces.add(face);
    }

    public void addStartPoint(int nr, Coords coords) {
        this.startPoints.put(nr, coords);
    }

    public List<Polygon> getBoundaries() {
        return boundaries;
    }

    @Override
    @JsonIgnore
    public CoordsBounds getBounds() {

        CoordsBounds bounds = new CoordsBounds();

        // Uses every stored vertex, whether or not a face refers to it.
        bounds.extend(this.coordsMap.values());

        return bounds;
    }

    public String getColor() {
        return color;
    }

    public Map<Integer, Coords> getCoordsMap() {
        return coordsMap;
    }

    @Override
    @JsonIgnore
    public Dimension getDimension() {
        return Dimension.AREA;
    }

    public List<Integer> getEdges() {
        return edges;
    }

    public List<TriangleFace> getFaces() {
        return faces;
    }

    public Map<Integer, Coords> getStartPoints() {
        return startPoints;
    }

    @JsonIgnore
    public Triangle getTriangle(TriangleFace face) {
        Coords coords1 = this.coordsMap.get(face.getI1());
        Coords coords2 = this.coordsMap.get(face.getI2());
        Coords coords3 = this.coordsMap.get(face.getI3());

        // Missing indices give null corners; visibility comes from TriangleFace.isVisible.
        return new Triangle(coords1, coords2, coords3, face.isVisible());
    }

    public boolean isAdjacent() {
        return this.adjacent;
    }

    @Override
    @JsonIgnore
    public boolean isClosed() {
        // Reported as open, unlike Polygon and Triangle.
        return false;
    }

    @Override
    @JsonIgnore
    public boolean isEmpty() {
        return this.faces.isEmpty();
    }

    public boolean isSurface() {
        return surface;
    }

    @Override
    public Iterator<Triangle> iterator() {
        return new TriangleMeshIterator(this);
    }

    public void setAdjacent(boolean adjacent) {
        this.adjacent = adjacent;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSurface(boolean surface) {
        this.surface = surface;
    }

    public int size() {
        // Counts faces, not vertices.
        return this.faces.size();
    }

    @Override
    public String toString() {
        return "TriangleMesh{props=" + getProps() + ", faces=" + (this.faces == null ? null : this.faces.size())
                + ", coordsMap=" + (this.coordsMap == null ? null : this.coordsMap.size()) + ", adjacent="
                + this.adjacent + '}';
    }

    public TriangleMesh(String name) {
        this();

        // Stored under the NAME key in the Props map.
        setProp(NAME, name);
    }

    public TriangleMesh(String name, String code) {
        this();

        setProp(NAME, name);
        // The code goes under SURFACE_CODE after the name.
        setProp(SURFACE_CODE, code);
    }
}
