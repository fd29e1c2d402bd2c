/*
 * Groups the drill holes of one named plan in a list. Its bounds come from extending a fresh
 * CoordsBounds with that list, and it is empty exactly when the list has no entries.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DrillPlan extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 1L;
    /**
     * Kept in its own field, unlike CsModel and FeatureLayer, which put the name into props under
     * "name".
     */
    private String name;
    private List<DrillHole> drillHoles = new ArrayList<>();

    public DrillPlan() {
    }

    @Override
    public CoordsBounds getBounds() {
        CoordsBounds bounds = new CoordsBounds();
        // Built on every call, so it follows changes made through the list returned by
        // getDrillHoles.
        bounds.extend(drillHoles);
        return bounds;
    }

    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.AREA;
    }

    public List<DrillHole> getDrillHoles() {
        return drillHoles;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Only the list size is tested, so a plan holding holes with both endpoints null still
        // counts as non-empty.
        return drillHoles.isEmpty();
    }

    public void setDrillHoles(List<DrillHole> drillHoles) {
        this.drillHoles = drillHoles;
    }

    public void setName(String name) {
        this.name = name;
    }

}
