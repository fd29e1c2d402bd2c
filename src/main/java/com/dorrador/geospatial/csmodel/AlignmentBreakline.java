/*
 * Holds one polyline of station-tagged points, parse notifications, and a name kept in the
 * inherited props under "name". Alignment reads these points in list order to interpolate and
 * bound stations.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AlignmentBreakline extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 6L;
    /**
     * getCoordinates returns this live list, so the Alignment and other callers read and change
     * the same object.
     */
    private List<StationCoords> coords = new ArrayList<>();

    @JsonProperty
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private final List<ParseLog> notifications = new ArrayList<>(1);

    public AlignmentBreakline() {
    }

    /**
     * Stores the given list itself, so later changes made through it show up here.
     */
    public AlignmentBreakline(List<StationCoords> coords) {
        this.coords = coords;
    }

    public void addCoords(StationCoords coords) {
        this.coords.add(coords);
    }

    public void addNotification(ParseLog notif) {
        this.notifications.add(notif);
    }

    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        final CoordsBounds b = new CoordsBounds();
        // Bounds come from the points alone.
        b.extend(this.coords);
        return b;
    }

    public List<StationCoords> getCoordinates() {
        return coords;
    }

    @JsonIgnore
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.LINE;
    }

    @JsonIgnore
    public String getName() {
        return getNameProp();
    }

    public List<ParseLog> getNotifications() {
        // A read-only view over the live list; it reflects later additions, which must go through
        // addNotification.
        return Collections.unmodifiableList(this.notifications);
    }

    @JsonIgnore
    public boolean isClosed() {
        return false;
    }

    @JsonIgnore
    public boolean isEmpty() {
        return coords.isEmpty();
    }

    public void setCoordinates(List<StationCoords> coords) {
        this.coords = coords;
    }

    @JsonProperty
    public void setName(final String code) {
        // Null or empty names are ignored, so any earlier name stays in place.
        if (code != null && !"".equals(code)) {
            setProp("name", code);
        }
    }

    @Override
    public String toString() {
        return "AlignmentBreakline{" +
                "name=" + getName() +
                ", coords=" + coords +
                ", notifications=" + notifications +
                '}';
    }
}
