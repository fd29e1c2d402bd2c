/*
 * Holds one code entry: a code string, a type, two descriptions and a string-to-string props map
 * that keeps insertion order. Entries sort by code string, and a null code counts as empty.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Code implements Comparable<Code>, Serializable {
    public static final long serialVersionUID = 1L;
    private String code;
    private String type;
    private String description;
    private String shortDescription;
    /**
     * getProps hands out this live map and setProps swaps it; if it is set to null, getProp and
     * setProp throw.
     */
    private LinkedHashMap<String, String> props = new LinkedHashMap<>(2);

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Reads the "name" entry of props, or null when it is absent.
     */
    @JsonIgnore
    public String getNameProp() {
        return getProp("name");
    }

    /**
     * JsonIgnore keeps these accessors out of JSON; the map itself travels through getProps and
     * setProps.
     */
    @JsonIgnore
    public String getProp(String name) {
        return this.props.get(name);
    }

    public LinkedHashMap<String, String> getProps() {
        return props;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @JsonIgnore
    public void setProp(String name, String value) {
        this.props.put(name, value);
    }

    public void setProps(LinkedHashMap<String, String> props) {
        this.props = props;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Code{" +
                "code=" + code +
                ", type=" + type +
                ", description=" + description +
                ", shortDescription=" + shortDescription +
                ", props=" + props +
                '}';
    }

    @Override
    public int compareTo(Code code) {
        // A null argument sorts first. Null codes compare as empty, so they come before any
        // non-empty code; for example, null against "A" gives a negative result.
        if (code == null) return 1;

        String c1 = getCode() != null ? getCode() : "", c2 = code.getCode() != null ? code.getCode() : "";
        return c1.compareTo(c2);
    }
}
