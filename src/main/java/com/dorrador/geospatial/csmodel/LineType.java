/*
 * Describes a named line style by a numeric dash pattern, a length, an optional complex pattern
 * string and a description, with plain getters and setters.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Arrays;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineType implements Serializable {
    public static final long serialVersionUID = 1L;
    private String name;
    /**
     * Starts at 0 and is not derived from pattern; only setLength changes it.
     */
    private double length = 0d;
    /**
     * Stored and returned by reference, so editing the array a caller passed in or got back
     * changes this line type.
     */
    private double[] pattern;
    private String complexPattern;
    private String description;

    /**
     * Leaves name null; the one-argument constructor sets it.
     */
    @Deprecated
    public LineType() {
    }

    public LineType(String name) {
        this.name = name;
    }

    public String getComplexPattern() {
        return complexPattern;
    }

    public String getDescription() {
        return description;
    }

    public double getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public double[] getPattern() {
        return pattern;
    }

    public void setComplexPattern(String complexPattern) {
        this.complexPattern = complexPattern;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPattern(double[] pattern) {
        this.pattern = pattern;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the elements, or "null" when no pattern is set; description is
        // not included.
        return "LineType{" + "name=" + name + ", length=" + length + ", pattern=" + Arrays.toString(pattern) + ", complexPattern=" + complexPattern + '}';
    }

}
