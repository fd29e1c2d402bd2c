/*
 * Describes a geoid grid by a type string, latitude and longitude step sizes and
 * latitude/longitude bounds. It extends Props and implements Geometry directly, so its bounds are
 * LatLonBounds rather than CoordsBounds.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.LatLonBounds;
import com.dorrador.geospatial.Props;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GeoidGrid extends Props implements Serializable, Geometry {
    public static final long serialVersionUID = 1L;

    private String type;
    /**
     * Boxed Double so an unset step stays null instead of zero.
     */
    private Double latStep;
    private Double lonStep;
    private LatLonBounds bounds;

    public GeoidGrid() {
    }

    public LatLonBounds getBounds() {
        return bounds;
    }

    @Override
    public Dimension getDimension() {
        return Dimension.AREA;
    }

    public Double getLatStep() {
        return latStep;
    }

    public Double getLonStep() {
        return lonStep;
    }

    public String getType() {
        return type;
    }

    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        // Reads the stored bounds, so setBounds must have stored a non-null value first; the
        // no-argument constructor leaves bounds null.
        return bounds.isEmpty();
    }

    public void setBounds(LatLonBounds bounds) {
        this.bounds = bounds;
    }

    public void setLatStep(Double latStep) {
        this.latStep = latStep;
    }

    public void setLonStep(Double lonStep) {
        this.lonStep = lonStep;
    }

    public void setType(String type) {
        this.type = type;
    }

}
