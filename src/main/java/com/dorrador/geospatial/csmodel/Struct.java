/*
 * Describes a point structure as coordinates plus rim and sump elevations, a list of inverts and
 * ordered string properties. As a geometry it is always a point that is neither closed nor empty.
 * Inverts are appended in call order to whichever list is currently held.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.Geometry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Struct extends Coords {
    /**
     * LinkedHashMap keeps properties in insertion order, so toString and serialization list them
     * in the order they were set.
     */
    private LinkedHashMap<String,String> props = new LinkedHashMap<>(2);
    private double elevRim;
    private double elevSump;
    private List<Invert> inverts = new ArrayList<>();


    public void addInvert(Invert invert){
        inverts.add(invert);
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.POINT;
    }


    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    /**
     * Reports non-empty even when no coordinates, elevations or inverts are set.
     */
    @JsonIgnore
    @Override
    public boolean isEmpty() {
        return false;
    }

    public double getElevRim() {
        return elevRim;
    }

    public double getElevSump() {
        return elevSump;
    }

    public List<Invert> getInverts() {
        return inverts;
    }

    /**
     * Returns null when the key was never set.
     */
    public String getProp(String key) {
        return props.get(key);
    }

    public LinkedHashMap<String, String> getProps() {
        return props;
    }

    public void setElevRim(double elevRim) {
        this.elevRim = elevRim;
    }

    public void setElevSump(double elevSump) {
        this.elevSump = elevSump;
    }

    /**
     * Replaces the list that addInvert appends to; a later addInvert adds to this new list.
     */
    public void setInverts(List<Invert> inverts) {
        this.inverts = inverts;
    }

    public void setProp(String key, String value) {
        this.props.put(key,value);
    }

    public void setProps(LinkedHashMap<String, String> props) {
        this.props = props;
    }


    /**
     * One invert entry; all fields are public and may stay null, so elev uses Double rather than
     * double.
     */
    public static class Invert{

        public String refPipe;
        public String desc;
        public Double elev;
        public String flowDir;

        @Override
        public String toString() {
            return "Invert{" +
                    "refPipe=" + refPipe +
                    ", desc=" + desc +
                    ", elev=" + elev +
                    ", flowDir=" + flowDir +
                    '}';
        }
    }


    @Override
    public String toString() {
        return "Struct{" +
                "props=" + props +
                ", elevRim=" + elevRim +
                ", elevSump=" + elevSump +
                ", inverts=" + inverts +
                '}';
    }
}
