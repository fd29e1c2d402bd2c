/*
 * Models one drill hole as a start and end coordinate with an id, outcome status and start and end
 * times. From the two coordinates it derives a bearing and a tilt in degrees. Both angles, the
 * bounds and toString all read the same pair, so a missing endpoint makes bearing and tilt NaN.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.PropsCoordsGeometry;

import java.io.Serializable;

public class DrillHole extends PropsCoordsGeometry implements Serializable {
    public static final long serialVersionUID = 1L;

    /**
     * Outcome of a hole; null until setStatus is called.
     */
    public static enum DrillHoleStatus {
        SUCCESS, FAIL;
    }

    private String id;
    private Coords start;
    private Coords end;

    private DrillHoleStatus status;

    private Long startTime;
    private Long endTime;

    public DrillHole() {
    }

    public double getBearing() {
        if (start != null && end != null) {
            // Uses the northing difference as y and the easting difference as x of the vector from
            // end to start. Example: start (e 0, n 0), end (e 1, n 1) gives atan2(-1, -1) = -135
            // degrees, which the loop below lifts to 225.
            double bearing = Math.atan2(start.n - end.n, start.e - end.e);
            bearing = bearing * 180 / Math.PI;
            // atan2 stays within 180 degrees either way, so a single addition brings a negative
            // value into 0 to 360.
            while (bearing < 0) {
                bearing += 360;
            }
            return bearing;
        } else {
            return Double.NaN;
        }
    }

    @JsonIgnore
    @Override
    public CoordsBounds getBounds() {
        CoordsBounds coordsBounds = new CoordsBounds();
        coordsBounds.extend(start);
        coordsBounds.extend(end);
        return coordsBounds;
    }

    @JsonIgnore
    @Override
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.LINE;
    }

    public Coords getEnd() {
        return end;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public Coords getStart() {
        return start;
    }

    public Long getStartTime() {
        return startTime;
    }

    public DrillHoleStatus getStatus() {
        return status;
    }

    public double getTilt() {
        if (start != null && end != null) {
            double distance2d;
            double dn = (start.n - end.n);
            double de = (start.e - end.e);
            distance2d = Math.sqrt(Math.pow(dn, 2) + Math.pow(de, 2));
            // The elevation drop over the horizontal distance gives the angle below horizontal,
            // which is then taken from 90. With start z 10 above end over 10 horizontal, atan2(10,
            // 10) = 45 and the tilt is 45. An end directly below the start gives 90 - 90 = 0.
            // Coincident endpoints give atan2(0, 0) = 0 and a tilt of 90.
            double tilt = (90 - (Math.atan2(start.z - end.z, distance2d) * 180 / Math.PI));
            return tilt;
        } else {
            return Double.NaN;
        }
    }

    @JsonIgnore
    @Override
    public boolean isClosed() {
        return false;
    }

    @JsonIgnore
    @Override
    public boolean isEmpty() {
        // Empty only when both endpoints are null; a hole with one endpoint counts as non-empty,
        // yet its bearing and tilt are NaN.
        return (start == null && end == null);
    }

    public void setEnd(Coords end) {
        this.end = end;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStart(Coords start) {
        this.start = start;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setStatus(DrillHoleStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "CsDrillHole{" + "id=" + id + ", start=" + start + ", end=" + end + ", bearing=" + getBearing() + ", tilt=" + getTilt() + ", props=" + getProps() + '}';
    }
}
