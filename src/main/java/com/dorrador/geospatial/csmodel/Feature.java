/*
 * Holds one coded feature as a tree node: a code, a source, an ordered string property map, text
 * data built by appending, and child features. Empty child lists and empty data are left out of
 * JSON output.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class Feature implements Serializable {
    public static final long serialVersionUID = 1L;
    private String code;
    private String source;

    /**
     * With NON_EMPTY, Jackson leaves the field out when the list is empty or null.
     */
    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    private List<Feature> features = new ArrayList<>();

    /**
     * LinkedHashMap keeps insertion order, so props come out in the order putProp was called;
     * putting an existing key replaces its value but keeps its first position.
     */
    private LinkedHashMap<String, String> props = new LinkedHashMap<>();

    @JsonInclude(value = JsonInclude.Include.NON_EMPTY)
    private String data = "";

    public Feature() {
    }

    public void addData(String data) {
        // setData can store null, and Java string concatenation would then start with the text
        // "null"; resetting to "" first means addData("a") after setData(null) gives "a".
        if (this.data == null) {
            this.data = "";
        }
        this.data += data;
    }

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public LinkedHashMap<String, String> getProps() {
        return props;
    }

    public String getSource() {
        return source;
    }

    public void putProp(String name, String value) {
        props.put(name, value);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setFeatures(List<Feature> features) {
        this.features = features;
    }

    public void setProps(LinkedHashMap<String, String> props) {
        this.props = props;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return "Feature{" + "code=" + code + ", features=" + features + ", props=" + props + ", data=" + data + '}';
    }
}
