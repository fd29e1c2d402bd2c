/*
 * A surveyed point: Coords extended with a code, a source filename, a point number, a surface
 * code, a timestamp, string properties kept in insertion order, and a validity flag. The layers
 * treat a point whose valid flag is false as carrying no content when they test for emptiness.
 */
package com.dorrador.geospatial.csmodel;

import com.dorrador.geospatial.Coords;

import java.util.Date;
import java.util.LinkedHashMap;

public class Point extends Coords {

    private String code;
    private String filename;
    private String pointNumber;
    /**
     * LinkedHashMap keeps keys in the order first added. addProp on an existing key replaces the
     * value but keeps the key's original position.
     */
    private LinkedHashMap<String, String> props = new LinkedHashMap<String, String>();
    private String surfaceCode;
    private Date timestamp;
    /**
     * Starts as true; setting it to false makes MapLayer.isEmpty and PointsLayer.isEmpty ignore
     * this point.
     */
    private boolean valid = true;

    public Point() {
    }

    public void addProp(String key, String value) {
        props.put(key, value);
    }

    public String getCode() {
        return code;
    }

    public String getFilename() {
        return filename;
    }

    public String getPointNumber() {
        return pointNumber;
    }

    public LinkedHashMap<String, String> getProps() {
        return props;
    }

    public String getSurfaceCode() {
        return surfaceCode;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public boolean isValid() {
        return valid;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPointNumber(String pointNumber) {
        this.pointNumber = pointNumber;
    }

    public void setProps(LinkedHashMap<String, String> props) {
        this.props = props;
    }

    public void setSurfaceCode(String surfaceCode) {
        this.surfaceCode = surfaceCode;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    /**
     * Copies coordinates through Coords(Coords). The Point-only fields keep their defaults: empty
     * props, valid true, and the rest null.
     */
    public Point(Coords coords) {
        super(coords);
    }

}
