/*
 * One vertex of a vertical profile with a station, a height and a vertex type, plus optional curve
 * data: centre, in, out, length and radius. It extends Props for extra properties. Null curve
 * fields are omitted from JSON output, and the type can be set directly or through the older
 * boolean curve input.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrador.geospatial.Props;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfilePvi extends Props implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * PVI is the default and is also what a null type or a false or null curve flag resolves to.
     */
    public enum Type {
        PVI, CIRC, PARA, UNSYM_PARA
    }

    /**
     * NON_NULL leaves this field out of the written JSON while it is null; the same applies to the
     * four Double curve fields below.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private double[] curveCenter;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double curveIn;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double curveLength;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double curveOut;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Double curveRadius;
    /**
     * Primitive fields that default to 0 and are always written.
     */
    private double height;
    private double station;
    private Type type = Type.PVI;

    public ProfilePvi() {
    }

    public ProfilePvi(Type type) {
        this.type = type;
    }

    public double[] getCurveCenter() {
        return curveCenter;
    }

    public Double getCurveIn() {
        return curveIn;
    }

    public Double getCurveLength() {
        return curveLength;
    }

    public Double getCurveOut() {
        return curveOut;
    }

    public Double getCurveRadius() {
        return curveRadius;
    }

    public double getHeight() {
        return height;
    }

    public double getStation() {
        return station;
    }

    public Type getType() {
        return type;
    }

    /**
     * Input-only: JSON can set curve, but it is never written back. true maps to PARA; false or
     * null maps to PVI. Either way it overwrites any type already set, so the outcome depends on
     * which of curve and type is applied last.
     */
    @Deprecated
    @JsonProperty(access = JsonProperty.Access.WRITE_ONLY)
    public void setCurve(Boolean curve) {
        if (curve != null && curve) {
            this.type = Type.PARA;
        } else {
            this.type = Type.PVI;
        }
    }

    public void setCurveCenter(double[] curveCenter) {
        this.curveCenter = curveCenter;
    }

    public void setCurveIn(Double curveIn) {
        this.curveIn = curveIn;
    }

    public void setCurveLength(Double curveLength) {
        this.curveLength = curveLength;
    }

    public void setCurveOut(Double curveOut) {
        this.curveOut = curveOut;
    }

    /**
     * Takes a primitive double, so curveRadius cannot be cleared back to null through this setter.
     */
    public void setCurveRadius(double curveRadius) {
        this.curveRadius = curveRadius;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setStation(double station) {
        this.station = station;
    }

    /**
     * Null falls back to PVI, so type is never null once this setter has run.
     */
    public void setType(Type type) {
        if (type == null) {
            this.type = Type.PVI;
        } else {
            this.type = type;
        }
    }

    @Override
    public String toString() {
        // Prints type, station, height, curve length and radius; curveIn, curveOut, curveCenter
        // and the inherited properties are left out.
        return "ProfilePvi{" + "type=" + type + ", station=" + station + ", height=" + height + ", curveLength=" +
                curveLength + ", curveRadius=" + curveRadius + '}';
    }
}
