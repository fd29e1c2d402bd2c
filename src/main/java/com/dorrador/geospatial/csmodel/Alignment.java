/*
 * Turns a station, a distance along a path, into plane coordinates, and through the profile into
 * an elevation. When typed elements are present, getStationCoords2d finds the element whose
 * station range holds the station and evaluates its straight line, point chain, circular arc or
 * spiral. Otherwise it interpolates between consecutive station-tagged breakline points.
 * Breaklines also supply the bounds, the start and end stations and the fallback point used when
 * nothing covers the station. getStationCoords3d adds AlignmentUtils.getStationHeight on top of
 * the planar result.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.CoordsGeometry;
import com.dorrador.geospatial.Geometry;
import com.dorrador.geospatial.utils.AlignmentUtils;
import com.dorrador.geospatial.utils.CoordsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Alignment implements CoordsGeometry, Geometry, Serializable {
    public static final long serialVersionUID = 8L;
    /**
     * Read in list order: the start and end stations come from the first point of the first
     * breakline and the last point of the last, so they hold only when points run in ascending
     * station order.
     */
    private List<AlignmentBreakline> breaklines = new ArrayList<>();
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private List<StationEquation> stationEquations = new ArrayList<>();
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private AlignmentElems alignment = new AlignmentElems();
    /**
     * Null until setProfile is called; passed as-is to AlignmentUtils.getStationHeight.
     */
    private Profile profile;
    private String name;
    private boolean valid;

    @Deprecated
    public Alignment() {}

    public Alignment(String name) {
        this.name = name;
    }

    /**
     * Scans every breakline point for the lowest and highest station, keeping the first point on
     * ties. Returns a copy of the lowest point when the station is below it, otherwise a copy of
     * the highest, which also covers in-range stations that matched nothing. Returns null when
     * there are no points. Example: with stations 0, 50 and 100, station -5 gives the point at 0
     * and station 120 gives the point at 100.
     */
    private Coords getOutOfBoundsStationCoords(double station) {
         final Iterator<AlignmentBreakline> it = getBreaklines().iterator();
         double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
         StationCoords mc = null, xc = null;
         while (it.hasNext()) {
             for (StationCoords coord : it.next().getCoordinates()) {
                 if (coord.station < min) {
                     min = coord.station;
                     mc = coord;
                 }

                 if (coord.station > max) {
                     max = coord.station;
                     xc = coord;
                 }
             }
         }

         if (mc != null && station < min) {
             return new Coords(mc);
         }

         return xc == null ? null : new Coords(xc);
    }

    /**
     * Rotates counterclockwise about the origin by theta radians; only e and n are set. Example:
     * (e=1, n=0) with theta π/2 gives (0, 1).
     */
    private Coords rotatePoint(final Coords source, final double theta) {
        final Coords result = new Coords();
        result.e = source.e * Math.cos(theta) - source.n * Math.sin(theta);
        result.n = source.e * Math.sin(theta) + source.n * Math.cos(theta);
        return result;
    }

    /**
     * Mutates and returns source. It is shifted by c1, or by c2 when reversed, because c1 is added
     * and then c1 − c2 is taken away. Example: source (1, 1), c1 (10, 0) and c2 (20, 5) give (11,
     * 1), or (21, 6) when reversed.
     */
    private static Coords translatePoint(final Coords source, final Coords c1, final Coords c2, boolean reversed) {
        final double delE = source.e + c1.e;
        final double delN = source.n + c1.n;
        if (reversed) {
            source.e = delE - (c1.e - c2.e);
            source.n = delN - (c1.n - c2.n);
        } else {
            source.e = delE;
            source.n = delN;
        }
        return source;
    }

    public void addAlignmentElem(AlignmentElem alignmentElem) {
        this.getAlignment().add(alignmentElem);
    }

    public void addBreakline(AlignmentBreakline line) {
        this.getBreaklines().add(line);
    }

    public AlignmentElems getAlignment() {
        return alignment;
    }

    /**
     * Covers breakline points only; elements never widen these bounds.
     */
    @JsonIgnore
    public CoordsBounds getBounds() {
        final CoordsBounds b = new CoordsBounds();
        b.extend(getBreaklines());
        return b;
    }

    public List<AlignmentBreakline> getBreaklines() {
        return breaklines;
    }

    @JsonIgnore
    public Geometry.Dimension getDimension() {
        return Geometry.Dimension.LINE;
    }

    /**
     * Null when there are no breaklines or the last one has no points, even if earlier breaklines
     * do.
     */
    @JsonIgnore
    public Double getEndStation() {
        final List<AlignmentBreakline> breaklines = getBreaklines();
        if (!breaklines.isEmpty()) {
            List<StationCoords> coordsList = breaklines.get(breaklines.size() - 1).getCoordinates();
            if (!coordsList.isEmpty()) {
                return coordsList.get(coordsList.size() - 1).station;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public Profile getProfile() {
        return profile;
    }

    @JsonIgnore
    public Double getStartStation() {
        final List<AlignmentBreakline> breaklines = getBreaklines();
        if (!breaklines.isEmpty()) {
            List<StationCoords> coordsList = breaklines.get(0).getCoordinates();
            if (!coordsList.isEmpty()) {
                return coordsList.get(0).station;
            }
        }
        return null;
    }

    @JsonIgnore
    public Coords getStationCoords2d(double station) {
        return getStationCoords2d(station, 0.0);
    }

    /**
     * The offset is applied only on the breakline path. When nothing matches, the result comes
     * from getOutOfBoundsStationCoords, so it is null only when no breakline points exist.
     */
    @JsonIgnore
    public Coords getStationCoords2d(double station, double offset) {
        Coords staCoords = null;
        if (!getAlignment().isEmpty()) {
            for (AlignmentElem elem : getAlignment()) {
                // Ranges are half-open and the first match wins. With staStart 100 and length 50,
                // station 100 matches and 150 does not. A station at the last element's end
                // matches nothing and takes the breakline fallback.
                if (station >= elem.getStaStart() && station < elem.getStaStart() + elem.getLength()) {
                    switch (elem.getType()) {
                        case LINE : {
                            Coords start = elem.getStart(), end = elem.getEnd();
                            double deltaN = end.n - start.n, deltaE = end.e - start.e;
                            // Heading from start to end, measured from the east axis toward north;
                            // the point lies station − staStart along it.
                            double theta = Math.atan2(deltaN, deltaE);
                            double staDelta = station - elem.getStaStart();
                            staCoords = CoordsUtils.polar(start, theta, staDelta);
                        } break;
                        case IRREGURAL_LINE : {
                            // Advances sta by each pair's 2D length. Example: points (0,0), (3,4),
                            // (3,10) from staStart 0 give pieces 0–5 and 5–11, so station 7 lands
                            // 2 units north of (3,4). A chain shorter than the element length
                            // leaves late stations unmatched.
                            double sta = elem.getStaStart();
                            Coords prev = null;
                            for (Coords coords : elem.getPoints()) {
                                if (prev == null) {
                                    prev = coords;
                                } else {
                                    final double based = CoordsUtils.distance2d(prev, coords);
                                    if (station >= sta && station < sta + based) {
                                        final double staDelta = station - sta;
                                        final double theta = Math.atan2(coords.n - prev.n, coords.e - prev.e);
                                        staCoords = CoordsUtils.polar(prev, theta, staDelta);
                                        // Leaves only the point loop; the break after the switch
                                        // ends the element search.
                                        break;
                                    }
                                    prev = coords;
                                    sta += based;
                                }
                            }
                        } break;
                        case CURVE : {
                            // t1 is the origin and t2 holds the center-minus-start differences, so
                            // the arc is worked out around the start and shifted back by tangent.
                            Coords tangent = elem.getStart(), tangentCenter = elem.getCenter();
                            Coords t1 = new Coords(0.0, 0.0, 0.0);
                            Coords t2 = new Coords(tangentCenter.n - tangent.n, tangentCenter.e - tangent.e, 0.0);

                            // A stored radius is used by absolute value; when it is absent, the
                            // start-to-center distance stands in.
                            double radius = elem.getRadius() == null ? CoordsUtils.distance2d(t1, t2) : Math.abs(elem.getRadius());
                            // Angles here run from north toward east, since n takes cos and e
                            // takes sin; theta starts as the direction from the center back to the
                            // start.
                            double theta = Math.atan2(t1.e - t2.e, t1.n - t2.n);
                            // Turns by arc length over radius, increasing for clockwise arcs. cw
                            // must be set, since the Boolean is unboxed. Example: radius 100 and
                            // 50 units past staStart turn theta by 0.5.
                            theta += ((station - elem.getStaStart()) / radius) * (elem.isCw() ? 1 : -1);

                            staCoords = new Coords();
                            staCoords.n = t2.n + (radius * Math.cos(theta)) + tangent.n;
                            staCoords.e = t2.e + (radius * Math.sin(theta)) + tangent.e;
                            staCoords.z = 0.0d;
                        } break;
                        case SPIRAL : {
                            Coords tangent = elem.getStart(), tangentCenter = elem.getEnd();

                            final double length = elem.getLength();
                            Coords o = new StationCoords();

                            double a, b;
                            // Both radii are unboxed, so SPIRAL needs radius and radius2 set;
                            // POSITIVE_INFINITY takes the other branch below.
                            double r1 = elem.getRadius(), r2 = elem.getRadius2(), c1;
                            double k = 0.0, abR1 = Math.abs(r1), abR2 = Math.abs(r2);
                            boolean cwDown;

                            o.e = 0.0d;
                            o.n = 0.0d;

                            double sDelta = station - elem.getStaStart();

                            // a is the smaller absolute radius and c1 the larger. cwDown is true
                            // when the first radius is the smaller, and the point is then worked
                            // back from the end.
                            if (Math.abs(abR1) < Math.abs(abR2)) {
                                a = abR1;
                                c1 = abR2;
                                cwDown = true;
                            } else {
                                a = abR2;
                                c1 = abR1;
                                cwDown = false;
                            }

                            if (abR1 != Double.POSITIVE_INFINITY && abR2 != Double.POSITIVE_INFINITY) {
                                // The root is squared straight back, so sq is length·a·c1/(c1 −
                                // a), and b − k equals length. Example: length 50, a 100 and c1
                                // 200 give sq 10000, k 50 and b 100.
                                double sq = Math.sqrt((length * a * c1) / (c1 - a));
                                sq *= sq;
                                k = sq / c1;
                                b = sq / a;
                                o.e = AlignmentUtils.getSpiralX(k, a, b);
                                o.n = AlignmentUtils.getSpiralY(k, a, b);
                            } else {
                                // With an infinite radius, k and o stay at zero and b is simply
                                // the length.
                                b = length;
                            }

                            final double theta = AlignmentUtils.angleBetweenSpirals(k, b, a, tangent, tangentCenter, elem.isCw(), cwDown);

                            // Counts back from b when cwDown, forward from k otherwise;
                            // subtracting o puts the point relative to position k.
                            double sr = cwDown ? b - sDelta : k + sDelta;
                            Coords r = new Coords();
                            r.e = AlignmentUtils.getSpiralX(sr, a, b);
                            r.n = AlignmentUtils.getSpiralY(sr, a, b);

                            r.e -= o.e;
                            r.n -= o.n;

                            // n flips for clockwise spirals and e flips when working back from the
                            // end.
                            if (elem.isCw()) {
                                r.n *= -1;
                            }

                            if (cwDown) {
                                r.e *= -1;
                            }

                            // After rotating, translatePoint places the point from the start, or
                            // from the end when cwDown.
                            r = translatePoint(rotatePoint(r, theta), tangent, tangentCenter, cwDown);
                            staCoords = r;
                        } break;
                    }
                    break;
                }
            }
        } else {
            // previous carries across breakline boundaries, so one breakline's last point and the
            // next one's first point also form a segment.
            final Iterator<AlignmentBreakline> breaklines = getBreaklines().iterator();
            StationCoords previous = null;
            search:
            while (breaklines.hasNext()) {
                for (StationCoords coords : breaklines.next().getCoordinates()) {
                    // Only segments with strictly rising stations are used, with the station in
                    // [previous, current). The distance moved is the station difference, not the
                    // segment's measured length.
                    if (previous != null && previous.station < coords.station && station >= previous.station && station < coords.station) {
                        double theta = Math.atan2(coords.n - previous.n, coords.e - previous.e);
                        staCoords = CoordsUtils.polar(previous, theta, station - previous.station);
                        // Interpolated only when both ends have nonzero z. Example: stations 10
                        // and 20 with z 100 and 110 give 105 at station 15.
                        if (previous.z != 0 && coords.z != 0) {
                            double deltaZ = previous.z - coords.z;
                            staCoords.z = previous.z + ((station - previous.station) * (deltaZ / (previous.station - coords.station)));
                        }
                        if (offset != 0) {
                            // The offset is a quarter turn clockwise from the heading (theta −
                            // π/2); a negative offset goes the other way.
                            staCoords = CoordsUtils.polar(staCoords, theta - (Math.PI / 2), offset);
                        }
                        break search;
                    }
                    previous = coords;
                }
            }
        }

        return staCoords == null ? getOutOfBoundsStationCoords(station) : staCoords;
    }

    /**
     * Overwrites z with the profile height, or 0 when there is none, so any z from breaklines is
     * dropped; a null planar result is returned unchanged.
     */
    @JsonIgnore
    public Coords getStationCoords3d(double station) {
        final Coords coords = getStationCoords2d(station);
        if (coords != null) {
            Double z = getStationHeight(station);
            coords.z = z != null ? z : 0.0;
        }
        return coords;
    }

    public List<StationEquation> getStationEquations() {
        return stationEquations;
    }

    @JsonIgnore
    public Double getStationHeight(double station) {
        return AlignmentUtils.getStationHeight(station, profile);
    }

    @JsonIgnore
    public boolean isClosed() {
        return false;
    }

    /**
     * Checks breaklines only, so an alignment built solely from elements reports empty.
     */
    @JsonIgnore
    public boolean isEmpty() {
        return getBreaklines().isEmpty();
    }

    public boolean isValid() {
        return valid;
    }

    public void setAlignment(AlignmentElems alignmentElem) {
        this.alignment = alignmentElem;
    }

    public void setBreaklines(List<AlignmentBreakline> breaklines) {
        this.breaklines = breaklines;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setStationEquations(List<StationEquation> stationEquations) {
        this.stationEquations = stationEquations;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public String toString() {
        return "Alignment{" +
                "name=" + name +
                ", breaklines=" + breaklines +
                ", stationEquations=" + stationEquations +
                ", alignment=" + alignment +
                ", profile=" + profile +
                ", valid=" + valid +
                '}';
    }
}
