/*
 * Data holder for one profile point: station and height, an optional grade, and a curve flag with
 * optional radius and length. The optional values are Double wrappers so that an absent value
 * stays null.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfilePvc implements Serializable {
    public static final long serialVersionUID = 1L;

    private double station;
    private double height;
    private boolean curve;
    /**
     * Read only by toString when curve is true; otherwise they are stored but not printed.
     * curveLength below is handled the same way.
     */
    private Double curveRadius;
    private Double curveLength;
    private Double grade;

    public Double getCurveLength() {
        return curveLength;
    }

    public Double getCurveRadius() {
        return curveRadius;
    }

    public Double getGrade() {
        return grade;
    }

    public double getHeight() {
        return height;
    }

    public double getStation() {
        return station;
    }

    public boolean isCurve() {
        return curve;
    }

    public void setCurve(boolean curve) {
        this.curve = curve;
    }

    public void setCurveLength(Double curveLength) {
        this.curveLength = curveLength;
    }

    public void setCurveRadius(Double curveRadius) {
        this.curveRadius = curveRadius;
    }

    public void setGrade(Double grade) {
        this.grade = grade;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public void setStation(double station) {
        this.station = station;
    }

    @Override
    public String toString() {
        // Radius and length appear only when curve is true. For example, curve=false prints just
        // curve, station, height and grade.
        return "ProfilePvc{" + "curve=" + curve + ", station=" + station + ", height=" + height + ", grade=" + grade +
                (curve ? ", curveRadius=" + curveRadius + ", curveLength=" + curveLength : "") + '}';
    }
}
