/*
 * Describes one mesh face by three vertex indices, i1 to i3, which TriangleMesh.getTriangle looks
 * up in its coordinate map, plus optional Integer fields that Jackson leaves out of the JSON while
 * null. Unknown JSON properties are ignored on reading.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TriangleFace implements Serializable {

    public static final long serialVersionUID = 2L;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer i = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer ajd1 = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer ajd2 = null;

    @JsonInclude(JsonInclude.Include.NON_NULL)
    private Integer ajd3 = null;

    /**
     * Keys into TriangleMesh's coordsMap; a key with no entry there gives a null corner in the
     * built Triangle.
     */
    private int i1;

    private int i2;

    private int i3;

    public TriangleFace() {
    }

    public Integer getAjd1() {
        return ajd1;
    }

    public Integer getAjd2() {
        return ajd2;
    }

    public Integer getAjd3() {
        return ajd3;
    }

    public Integer getI() {
        return i;
    }

    public int getI1() {
        return i1;
    }

    public int getI2() {
        return i2;
    }

    public int getI3() {
        return i3;
    }

    /**
     * @return true, if this is visible. False, otherwise.
     */
    @JsonIgnore
    public boolean isVisible() {
        // Null and 0 both mean visible; any other value, such as 1 or -1, hides the face.
        return this.i == null || this.i.intValue() == 0;
    }

    public void setAjd1(Integer ajd1) {
        this.ajd1 = ajd1;
    }

    public void setAjd2(Integer ajd2) {
        this.ajd2 = ajd2;
    }

    public void setAjd3(Integer ajd3) {
        this.ajd3 = ajd3;
    }

    public void setI(Integer i) {
        this.i = i;
    }

    public void setI1(int i1) {
        this.i1 = i1;
    }

    public void setI2(int i2) {
        this.i2 = i2;
    }

    public void setI3(int i3) {
        this.i3 = i3;
    }

    @Override
    public String toString() {
        // Prints only the three vertex indices, not the optional fields.
        return "TriangleFace{i1=" + i1 + ", i2=" + i2 + ", i3=" + i3 + '}';
    }

    public TriangleFace(int i1, int i2, int i3) {
        this.i1 = i1;
        this.i2 = i2;
        this.i3 = i3;
    }
}
