/*
 * Gives geometries a map of named string properties, with shared key constants for names, codes,
 * colour, line width and weight, and polygon fill or hatching; values are read and written by key
 * through the final accessors.
 */
package com.dorrador.geospatial;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.util.LinkedHashMap;

public abstract class Props implements Serializable {

    public static final String NAME = "name";

    public static final String SURFACE_CODE = "surfaceCode";

    public static final String SURFACE_CODE_DESC = "surfaceCodeDesc";

    public static final String TERRAIN_CODE = "terrainCode";

    public static final String TERRAIN_CODE_DESC = "terrainCodeDesc";
    
    public static final String INFRA_CODE = "infraCode";

    public static final String INFRA_CODE_DESC = "infraCodeDesc";

    public static final String LINE_CODE = "lineCode";

    // Color
    public static final String COLOR = "color";

    // Polyline width
    public static final String POLYLINE_WIDTH = "width";

    public static final String POLYLINE_WEIGHT = "weight";

    // if the polygon should be filled or not
    public static final String POLYGON_FILL = "fill";

    public static final String POLYGON_HATCH_LINES_COUNT = "hatch_lines";

    /**
     * A LinkedHashMap keeps keys in insertion order, and writing an existing key replaces its
     * value without moving it; Jackson omits the map when it is empty.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private LinkedHashMap<String, String> props = new LinkedHashMap<String, String>(2);

    @JsonIgnore
    public final String getNameProp() {
        return getProp(NAME);
    }

    @JsonIgnore
    public final String getProp(String propKey) {
        // Returns null when the key was never set.
        return this.props.get(propKey);
    }

    public final LinkedHashMap<String, String> getProps() {
        return props;
    }

    @JsonIgnore
    public final void setProp(String key, String value) {
        this.props.put(key, value);
    }

    public final void setProps(LinkedHashMap<String, String> props) {
        // Replaces the whole map, so any props set earlier are dropped.
        this.props = props;
    }

}
