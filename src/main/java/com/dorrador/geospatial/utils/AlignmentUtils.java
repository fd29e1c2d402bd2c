package com.dorrador.geospatial.utils;

import com.dorrador.geospatial.Breakline;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.csmodel.Alignment;
import com.dorrador.geospatial.csmodel.AlignmentBreakline;
import com.dorrador.geospatial.csmodel.AlignmentElem;
import com.dorrador.geospatial.csmodel.Profile;
import com.dorrador.geospatial.csmodel.ProfilePvc;
import com.dorrador.geospatial.csmodel.ProfilePvi;
import com.dorrador.geospatial.csmodel.ProfilePvi.Type;
import com.dorrador.geospatial.csmodel.StationCoords;
import com.dorrador.geospatial.csmodel.StationPosition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Alignment Utils
 *
 */
public final class AlignmentUtils {

  private static final Logger log = LoggerFactory.getLogger(AlignmentUtils.class);

  private AlignmentUtils() {
    throw new AssertionError(AlignmentUtils.class
      + " has static methods only");
  }

  /**
   * @param st1
   *    start station of first element
   * @param st2
   *    end station of first element
   * @param r
   *    radius r1
   * @param eleStart
   *    start coordinates of first element
   * @param endCoords
   *    end coordinates of second element
   * @param cw
   *    is clockwise
   * @param rev
   *    is reversed
   * @return angle between spirals
   */
  public static double angleBetweenSpirals(double st1, double st2, double r,
                                           Coords eleStart, Coords endCoords, boolean cw, boolean rev) {
    Coords tempSpiralStart = new StationCoords();
    Coords tempSpiralEnd = new StationCoords();

    tempSpiralStart.e = AlignmentUtils.getSpiralX(st1, r, st2);
    tempSpiralStart.n = AlignmentUtils.getSpiralY(st1, r,st2);

    tempSpiralEnd.e = AlignmentUtils.getSpiralX(st2, r, st2);
    tempSpiralEnd.n = AlignmentUtils.getSpiralY(st2, r, st2);

    // This is the bearing of the chord of the unrotated local spiral between st1 and st2.
    double brng1 = Math.atan2(tempSpiralEnd.n - tempSpiralStart.n, tempSpiralEnd.e - tempSpiralStart.e);
    // This is the bearing of the real chord from the element start to the end of the second
    // element.
    double brng2 = Math.atan2(endCoords.n - eleStart.n, endCoords.e - eleStart.e);

    // How the two bearings combine depends on the turn direction and on whether the spiral is
    // mirrored. The result is passed straight to rotatePoint as radians.
    double brng3;
    if (cw) {
      if (rev)
        brng3 = brng2 - brng1;
      else
        brng3 = brng1 + brng2;
    } else {
      if (rev)
        brng3 = brng1 + brng2;
      else
        brng3 = brng2 - brng1;
    }

    return brng3;
  }

  /**
   * Calculate arc len m
   *
   * @param start     Given; start coordinates
   * @param center    Given; center coordinates
   * @param end       Given; end coordinates
   * @param cw        Given; is clockwise?
   * @param radiusOpt Optional; radius if known
   *
   * @return arc len m
   */
  private static double calculateArcLength(Coords start, Coords center, Coords end, boolean cw,
      Double radiusOpt) {
    double pr;
    if (radiusOpt == null)
      pr = CoordsUtils.distance2d(start, center);
    else
      pr = radiusOpt;

    // This is the angular sweep from start to end around the center, with both angles measured
    // from north.
    double alfa = Math.atan2(start.e - center.e, start.n - center.n)
        - Math.atan2(end.e - center.e, end.n - center.n);

    double arclen1 = pr * 2 * Math.PI;
    double arclen2 = Math.toDegrees(alfa);

    // The sweep is wrapped into the range that matches the direction. Example: -90°
    // counter-clockwise becomes 270°, so a radius of 10 gives 62.83 * 0.75 ≈ 47.1.
    if (alfa < 0 && !cw)
      arclen2 += 360;

    if (alfa > 0 && cw)
      arclen2 -= 360;

    return Math.abs(arclen1 * (arclen2 / 360));
  }

  /**
   * Generate breakline from alignment element
   *
   * @param ae alignment element
   * @return breakline, or null if the element type is missing or not supported
   */
  public static AlignmentBreakline getBreakline(AlignmentElem ae) {

    AlignmentBreakline bl = null;

    // A null element type yields null rather than an exception, and callers must handle null.
    if (ae.getType() != null) {
      switch (ae.getType()) {
        case LINE: {
          bl = getBreaklineFromLine(ae.getStart(), ae.getEnd(), ae.getStaStart(), ae.getLength());
          break;
        }
        case IRREGURAL_LINE: {
          bl = getBreaklineFromIrregularLine(ae.getPoints(), ae.getStart(), ae.getEnd(), ae.getStaStart(),
              ae.getLength());
          break;
        }
        case CURVE: {
          bl = getBreaklineFromCurve(ae.getStart(), ae.getCenter(), ae.getEnd(), ae.isCw(), ae.getLength(),
              ae.getRadius(), ae.getStaStart());
          break;
        }
        case SPIRAL: {
          bl = getBreaklineFromSpiral(ae.getStart(), ae.getPi(), ae.getEnd(), ae.isCw(), ae.getRadius(), ae.getRadius2(),
              ae.getLength(), ae.getStaStart(), ae.getDir(), ae.getDir2());
          break;
        }
        default:
          break;
      }
    }

    return bl;
  }

  /**
   * Get breakline from curve
   *
   * @param start     starting coords
   * @param center    center coords
   * @param end       ending coords
   * @param cw        is clockwise
   * @param len       length
   * @param radiusOpt optional radius
   * @param stationStart station at start of curve
   * @return breakline
   */
  public static AlignmentBreakline getBreaklineFromCurve(Coords start, Coords center, Coords end,
      boolean cw, Double len, Double radiusOpt, double stationStart) {
    List<StationCoords> coords = new ArrayList<>();

    // North and east are swapped on purpose. The curve is computed in a local frame whose origin
    // is start, and the swap is undone when lateralE and lateralN are added back below.
    double lateralE = start.n;
    double lateralN = start.e;

    Coords c1 = new StationCoords(0, 0, start.z);
    Coords diff = new StationCoords(center.n - lateralE, center.e - lateralN, start.z);

    double pr = radiusOpt != null ? Math.abs(radiusOpt) : CoordsUtils.distance2d(c1, diff);
    // alfa is the angle from the center to the start, measured from the local first axis with
    // atan2(e, n).
    double alfa = Math.atan2(c1.e - diff.e, c1.n - diff.n);
    if (len == null) {
      len = calculateArcLength(c1, diff, new StationCoords(end.n - lateralE,
          end.e - lateralN, end.z), cw, pr);
    }

    // The step is at most 3 m but never more than a quarter of the length, so the loop yields four
    // samples before the end point. Example: len 8 gives a step of 2 and samples at 0, 2, 4 and 6.
    double dist = Math.min(3, len / 4);
    // The angular step is arc step / radius. Its sign sets the direction of travel around the
    // center.
    double da = dist / pr * (cw ? 1 : -1);
    for (double d = 0; d < len; d += dist) {
      StationCoords coord = new StationCoords();
      coord.n = diff.n + (Math.cos(alfa) * pr) + lateralE;
      coord.e = diff.e + (Math.sin(alfa) * pr) + lateralN;
      coord.z = 0;

      // Only the first sample keeps the start height. The others are left at 0, and getBreaklines
      // fills them from the profile.
      if (d == 0)
        coord.z = c1.z;

      if (coords.isEmpty())
        coord.station = stationStart;
      else
        coord.station = coords.get(coords.size() - 1).station + dist;

      coords.add(coord);

      alfa += da;
    }

    // The exact end point is appended with station stationStart + len, whatever the last sampled
    // station was.
    coords.add(new StationCoords(end, len + stationStart));

    return new AlignmentBreakline(coords);
  }

  /**
   * Generate breakline from irregular line
   *
   * @param points
   *    given points
   * @param start
   *    start coordinate
   * @param end
   *    end coordinate
   * @param stationStart
   *    station start
   * @param length
   *    length
   * @return breakline
   */
  public static AlignmentBreakline getBreaklineFromIrregularLine(
          List<Coords> points,
          Coords start,
          Coords end,
          double stationStart,
          double length) {

    List<StationCoords> coords = new ArrayList<>();
    StationCoords prev, startCoords = new StationCoords(start), endCoords = new StationCoords(end), current;
    startCoords.station = stationStart;
    coords.add(startCoords);
    double dS, dN, dD;

    for (int i = 0; i < points.size(); i++) {
      prev = coords.get(coords.size() - 1);
      current = new StationCoords(points.get(i));
      dS = current.n - prev.n;
      dN = current.e - prev.e;
      dD = Math.sqrt(Math.pow(dS, 2.0) + Math.pow(dN, 2.0));
      current.station = prev.station + dD;
      coords.add(current);
    }

    // A length of -1 means no length was given, so the end station is the sum of the straight
    // distances through all points.
    if (length == -1) {
      prev = coords.get(coords.size() - 1);
      dS = endCoords.n - prev.n;
      dN = endCoords.e - prev.e;
      dD = Math.sqrt(dS * dS + dN * dN);
      endCoords.station = prev.station + dD;
    } else {
      // A given length fixes the end station regardless of the point geometry.
      endCoords.station = startCoords.station + length;
    }
    coords.add(endCoords);

    return new AlignmentBreakline(coords);
  }

  /**
   * Generate breakline from line
   *
   * @param start
   *    starting coords
   * @param end
   *    ending coords
   * @param stationStart
   *    station start
   * @param length
   *    length
   * @return breakline
   */
  public static AlignmentBreakline getBreaklineFromLine(Coords start, Coords end, double stationStart, double length) {
    List<StationCoords> coords = new ArrayList<>(2);

    StationCoords coordsStart = new StationCoords(start), coordsEnd = new StationCoords(end), prev;

    if (coords.isEmpty()) {
      coordsStart.station = stationStart;
    } else {
      if (stationStart == -1) {
        prev = coords.get(coords.size() - 1);
        double dN = coordsStart.n - prev.n;
        double dE = coordsStart.e - prev.e;
        double dD = Math.sqrt(dN * dN + dE * dE);
        coordsStart.station = prev.station + dD;
      } else {
        coordsStart.station = stationStart;
      }
    }
    coords.add(coordsStart);

    // A non-finite length, such as NaN, falls back to the straight distance from start to end.
    if (Double.isFinite(length)) {
      coordsEnd.station = coordsStart.station + length;
    } else {
      double dN = coordsEnd.n - coordsStart.n;
      double dE = coordsEnd.e - coordsStart.e;
      double dD = Math.sqrt(dN * dN + dE * dE);
      coordsEnd.station = coordsStart.station + dD;
    }
    coords.add(coordsEnd);

    return new AlignmentBreakline(coords);
  }

  /**
   * Generate breakline from spiral
   * @param start
   *    start coordinates
   * @param pi
   *    pi coordinates
   * @param end
   *    end coordinates
   * @param cw
   *    is clockwise
   * @param r1
   *    radius r1
   * @param r2
   *    radius r2
   * @param sl
   *    length sl
   * @param startStation
   *    station
   * @param dir1
   *    direction 1
   * @param dir2
   *    direction 2
   * @return breakline
   */
  public static AlignmentBreakline getBreaklineFromSpiral(Coords start, Coords pi, Coords end, boolean cw, double r1,
      double r2, double sl, double startStation, double dir1, double dir2) {
    List<StationCoords> coords = new ArrayList<>();

    Coords zero = new StationCoords();
    zero.n = 0;
    zero.e = 0;

    double dist = 3;

    r1 = Math.abs(r1);
    r2 = Math.abs(r2);

    double sra;
    double sre;
    double smallerRadius;
    double biggerRadius;
    boolean rev = false;

    if (r1 < r2) {
      rev = true;
      smallerRadius = r1;
      biggerRadius = r2;
    } else {
      smallerRadius = r2;
      biggerRadius = r1;
    }

    double stationLength = sl;
    if (biggerRadius == Double.POSITIVE_INFINITY
        || smallerRadius == Double.POSITIVE_INFINITY
        || smallerRadius == biggerRadius) {
      // A spiral starting from a straight line, or one with equal radii, is sampled from its
      // origin over the full length, and no origin shift is applied.
      sra = 0;
      sre = stationLength;
    } else {
      // lss squared is the clothoid parameter A², chosen so that the arc between radius
      // biggerRadius and smallerRadius is exactly sl long. Example: sl 50, radii 100 and 200 give
      // A² = 50*100*200/100 = 10000, so sra = 50 and sre = 100, and the sampled span sre - sra is
      // 50 = sl.
      double lss = Math.sqrt(stationLength * smallerRadius * biggerRadius / (biggerRadius - smallerRadius));
      sra = biggerRadius != 0 ? (lss * lss) / biggerRadius : 0;
      sre = smallerRadius != 0 ? (lss * lss) / smallerRadius : stationLength;

      // This is the local position at sra. Subtracting it below moves the first sampled point to
      // (0, 0) before rotation and translation.
      zero.e = AlignmentUtils.getSpiralX(sra, smallerRadius, sre);
      zero.n = AlignmentUtils.getSpiralY(sra, smallerRadius, sre);
    }

    // The rotation lines up the chord of the local spiral with the chord from start to end.
    double rotateAngle = angleBetweenSpirals(sra, sre, smallerRadius, start, end, cw, rev);

    // Points are taken every 3 m from sra. sre itself is emitted only when sre - sra is a multiple
    // of 3.
    for (double d = sra; d <= sre; d += dist) {
      StationCoords tempCoord = new StationCoords();

      tempCoord.e = AlignmentUtils.getSpiralX(d, smallerRadius, sre);
      tempCoord.n = AlignmentUtils.getSpiralY(d, smallerRadius, sre);

      tempCoord.e = tempCoord.e - zero.e;
      tempCoord.n = tempCoord.n - zero.n;

      // Mirroring the ordinate makes the spiral bend clockwise.
      if (cw)
        tempCoord.n *= -1;

      // A spiral that opens from the smaller to the bigger radius is built from its end. Negating
      // e mirrors it so that translatePoint can anchor it at end.
      if (rev)
        tempCoord.e = -tempCoord.e;

      tempCoord = rotatePoint(tempCoord, rotateAngle, cw);

      tempCoord = translatePoint(tempCoord, start, end, rev);
      // In reverse the station counts down from startStation + sl at d = sra to startStation at d
      // = sre. The reverse below restores ascending order.
      if (rev)
        tempCoord.station = startStation + sra + sl - d;
      else
        tempCoord.station = startStation - sra + d;

      coords.add(tempCoord);
    }

    // Callers get points in ascending station order either way.
    if (rev)
      Collections.reverse(coords);

    return new AlignmentBreakline(coords);
  }

  /**
   * Generate breaklines from given alignment.
   *
   * @param alignment
   *    Given; given alignment
   *
   * @return breaklines
   */
  public static List<Breakline> getBreaklines(Alignment alignment) {
    List<Breakline> grades = new ArrayList<>();

    AlignmentBreakline bl;

    Profile profile = alignment.getProfile();
    if (profile != null) {
      List<ProfilePvi> pvis = profile.getPvis();

      if (!pvis.isEmpty()) {

        double station_prev;
        Coords stationCoordsGrade;
        Coords stationCoordsAligment;

        for (AlignmentBreakline aBreakline : alignment.getBreaklines()) {
          bl = aBreakline;

          Breakline breakline = new Breakline();
          Double nullableStationStart = null;
          int pviIndex = 0;

          breakline.setProp("name", alignment.getName());
          // This walks the coordinates in order. PVI points whose stations fall strictly between
          // the previous and current coordinate are inserted between them, so that grade breaks
          // appear in the breakline.
          for (StationCoords coord : bl.getCoordinates()) {
            if (nullableStationStart != null) {
              for (int pviIndexNext = pviIndex; pviIndexNext < pvis.size(); pviIndexNext++) {
                ProfilePvi pvi = pvis.get(pviIndexNext);
                station_prev = pvi.getStation();
                // The PVI station must lie strictly between the two stations. A PVI exactly on a
                // coordinate station is not added twice.
                if (station_prev > nullableStationStart.doubleValue() && station_prev < coord.station) {
                  stationCoordsGrade = new Coords(alignment.getStationCoords2d(station_prev));
                  switch (pvi.getType()) {
                    case CIRC:
                    case PARA:
                    case UNSYM_PARA:
                      stationCoordsGrade.z = getHeightOnCurve(pvis, pviIndexNext, station_prev);
                      break;
                    default:
                      stationCoordsGrade.z = pvi.getHeight();
                      break;
                  }

                  breakline.addCoords(stationCoordsGrade);
                }

                // The PVI list is sorted by station, so the scan can stop once past the current
                // coordinate.
                if (station_prev > coord.station) {
                  break;
                }

                // Resuming at this index on the next coordinate avoids rescanning earlier PVIs.
                pviIndex = pviIndexNext;
              }
            } else {
              // The first coordinate has no predecessor. It only records the start station.
              breakline.setProp("staStart", "" + coord.station);
            }

            stationCoordsAligment = new Coords(coord);
            // A height of 0 is treated as unset and is looked up from the alignment profile.
            if (stationCoordsAligment.z == 0) {
              Double nullableHeight = alignment.getStationHeight(coord.getStation());
              stationCoordsAligment.z = nullableHeight != null ? nullableHeight.doubleValue() : 0;
            }

            // Points whose height is still 0 after lookup are left out of the grade line.
            if (stationCoordsAligment.z != 0) {
              breakline.addCoords(stationCoordsAligment);
            }

            nullableStationStart = Double.valueOf(coord.station);
          }

          if (!breakline.isEmpty()) {
            grades.add(breakline);
          }
        }
      }
    }

    for (Breakline grade : grades) {
      if (grade.getProp("staStart") != null) {
        // The end station is recomputed by projecting the last stored point back onto the
        // alignment.
        StationPosition pos = StationPosition.calculate(alignment,
            grade.getCoordinates().get(grade.getCoordinates().size() - 1));
        grade.setProp("staEnd", "" + pos.getStation());
      }
    }

    return grades;
  }

  /**
   * Calculate circular curve arc length m
   *
   * @param pvis
   *    given profile pvis
   * @param i
   *    given index of current pvi in profile pvis list
   *
   * @return arc length m
   */
  public static double getCircCurveArcLength(List<ProfilePvi> pvis, int i) {
    ProfilePvi curr = pvis.get(i);

    Double radius = curr.getCurveRadius();
    if (radius == null)
      return 0;

    int prevIndex = i - 1;
    int nextIndex = i + 1;

    // The first and last PVIs have no two neighbouring grades, so their curve length is 0.
    if (!isInBounds(pvis, prevIndex) || !isInBounds(pvis, nextIndex)) {
      return 0;
    }

    ProfilePvi prev = pvis.get(prevIndex);
    ProfilePvi post = pvis.get(nextIndex);

    double slope_in = getSlope(prev, curr);
    double slope_out = getSlope(curr, post);

    double next_slope = slope_in;
    double current_slope = slope_out;

    // This is the tangent of the angle between the two grade lines, (m1 - m2) / (1 + m1*m2).
    // Example: slopes 0.02 and -0.02 give ≈ 0.04002.
    double rates = (next_slope - current_slope) / (next_slope * current_slope + 1.0); // tan change
    double deltaAngle = Math.atan(Math.abs(rates));
    // Arc length = radius × deflection. Example: radius 1000 with the slopes above gives about 40
    // m.
    double arcLength = deltaAngle * Math.abs(radius);
    return arcLength;
  }

  /**
   * Calculate cicrular curve center in absolute coords.
   *
   * @param pvis
   *    given pvis (profile)
   * @param i
   *    index of current pvi in pvis list
   *
   * @return center in absolute coords (x, y)
   */
  public static double[] getCircCurveCenter(List<ProfilePvi> pvis, int i) {
    ProfilePvi curr = pvis.get(i);
    // Only CIRC PVIs have a center. Other types return null, and getHeightOnCurve would then fail
    // on c[0].
    if (curr.getType().equals(Type.CIRC)) {

      int i_a = i - 1;
      int i_b = i + 1;

      // i must have neighbours on both sides, or get throws IndexOutOfBoundsException.
      ProfilePvi prev = pvis.get(i_a);
      ProfilePvi post = pvis.get(i_b);

      double r = Math.abs(curr.getCurveRadius());

      double from_m = getSlope(prev, curr);
      double to_m = getSlope(curr, post);

      double d_m = to_m - from_m;

      double next_slope = from_m;
      double current_slope = to_m;
      double rates = (next_slope - current_slope) / (next_slope * current_slope + 1.0); // tan change
      double deltaAngle = Math.atan(Math.abs(rates));

      // This is the external distance from the PVI to the curve, R(sec(Δ/2) - 1).
      double p = r * (1.0 / Math.cos(deltaAngle / 2.0) - 1);

      // slope decreasing through the pvi: center lies below it
      boolean isNegative = d_m < 0;

      // The center lies on the normal to the mean grade, R + p away from the PVI. It is below the
      // PVI when the grade decreases and above it otherwise.
      double c = Math.atan((from_m + to_m) / 2.0) + (isNegative ? -(Math.PI / 2.0) : (Math.PI / 2.0));
      double h = p + r;
      double x = curr.getStation() + h * Math.cos(c);
      double y = curr.getHeight() + h * Math.sin(c);

      return new double[] { x, y };
    }

    return null;
  }

  /**
   * Calculate horizontal length m of circular curve.
   *
   * @param pvis
   *    given profile pvis
   * @param i
   *    index of current pvi in profile pvis list
   *
   * @return horizontal length m
   */
  public static double getCircCurveHorizontalLength(List<ProfilePvi> pvis, int i) {
    ProfilePvi curr = pvis.get(i);

    Double radius = curr.getCurveRadius();
    if (radius == null)
      return 0;

    int prevIndex = i - 1;
    int nextIndex = i + 1;

    if (!isInBounds(pvis, prevIndex) || !isInBounds(pvis, nextIndex)) {
      return 0;
    }

    ProfilePvi prev = pvis.get(prevIndex);
    ProfilePvi post = pvis.get(nextIndex);

    double slope_in = getSlope(prev, curr);
    double slope_out = getSlope(curr, post);

    double next_slope = slope_in;
    double current_slope = slope_out;

    double rates = (next_slope - current_slope) / (next_slope * current_slope + 1.0); // tan change
    double deltaAngle = Math.atan(Math.abs(rates));
    // The horizontal length is the chord 2R sin(Δ/2). Example: radius 1000 with Δ ≈ 0.04 gives ≈
    // 40.0 m, slightly below the arc.
    double arcLength = 2.0 * Math.abs(radius) * Math.sin(deltaAngle / 2.0);
    return arcLength;
  }

  /**
   * Get coords
   *
   * @param alignment
   *    given alignment
   *
   * @return alignment coordinates in single alignmentbreakline object
   */
  public static AlignmentBreakline getConnectedBreakline(Alignment alignment) {
    AlignmentBreakline abl = new AlignmentBreakline();
    if (alignment == null) {
      return abl;
    }

    List<StationCoords> compactBreaklineCoords = abl.getCoordinates();
    // coords
    StationCoords prev = new StationCoords();
    boolean first = true;

    for (AlignmentBreakline aBreakline : alignment.getBreaklines()) {
      for (StationCoords coord : aBreakline.getCoordinates()) {
        // skip coordinates whose station does not advance
        if (first) {
          compactBreaklineCoords.add(coord);
          first = false;
        } else {
          if (prev.station < coord.station) {
            compactBreaklineCoords.add(coord);
          }
        }
        prev = coord;
      }
    }

    return abl;
  }

  /**
   *
   * Get incoming part of curve horizontal length (half of it for symmetric curves).
   *
   * @param pvis
   *    given profile pvis
   * @param i
   *    index of current pvi in profile pvis list
   *
   * @return horizontal length m
   */
  public static double getCurveIn(List<ProfilePvi> pvis, int i) {
    ProfilePvi pvi = pvis.get(i);

    double curveIn = 0.0;
    double curveLen;
    switch (pvi.getType()) {
      case CIRC:
        // A missing or zero CIRC length is computed from radius and grades and stored back on the
        // PVI, so this call changes the PVI.
        curveLen = (pvi.getCurveLength() != null) ? (pvi.getCurveLength()) : 0.0;
        if (curveLen == 0)
          pvi.setCurveLength(curveLen = getCircCurveHorizontalLength(pvis, i));

        curveIn = curveLen / 2.0;
        break;
      case PARA:
        // PARA requires a non-null curve length. Unboxing null throws NullPointerException.
        curveLen = pvi.getCurveLength();
        curveIn = curveLen / 2.0;
        break;
      case UNSYM_PARA:
        curveIn = pvi.getCurveIn();
        break;
    }

    return curveIn;
  }

  /**
   * Get pvi length m
   *
   * @param pvis
   *      Given all pvis
   * @param i
   *       Index of pvi which length is calculated
   *
   * @return pvi length m
   */
  public static double getCurveLength(List<ProfilePvi> pvis, int i) {
    ProfilePvi pvi = pvis.get(i);
    double curveLen = 0.0;
    switch (pvi.getType()) {
      case CIRC:
        // This has the same lazy fill-in as getCurveIn and also changes the PVI.
        curveLen = (pvi.getCurveLength() != null) ? (pvi.getCurveLength()) : 0.0;
        if (curveLen == 0)
          pvi.setCurveLength(curveLen = getCircCurveHorizontalLength(pvis, i));

        break;
      case PARA:
      case UNSYM_PARA:
        curveLen = pvi.getCurveLength();
        break;
    }

    return curveLen;
  }

  /**
   *
   * Get outgoing part of curve horizontal length (half of it for symmetric curves).
   *
   * @param pvis
   *    given profile pvis
   * @param i
   *    index of current pvi in profile pvis list
   *
   * @return horizontal length m
   */
  public static double getCurveOut(List<ProfilePvi> pvis, int i) {
    ProfilePvi pvi = pvis.get(i);

    double curveOut = 0.0;
    double curveLen;
    switch (pvi.getType()) {
      case CIRC:
        curveLen = (pvi.getCurveLength() != null) ? (pvi.getCurveLength()) : 0.0;
        if (curveLen == 0)
          pvi.setCurveLength(curveLen = getCircCurveHorizontalLength(pvis, i));

        curveOut = curveLen / 2.0;
        break;
      case PARA:
        curveLen = pvi.getCurveLength();
        curveOut = curveLen / 2.0;
        break;
      case UNSYM_PARA:
        curveOut = pvi.getCurveOut();
        break;
    }

    return curveOut;
  }

  /**
   * Calculate height on curve at given location.
   *
   * @param pvis
   *    Given pvis (list)
   * @param i
   *    index of current pvi
   * @param station
   *    given station
   *
   * @return height on curve
   */
  public static double getHeightOnCurve(List<ProfilePvi> pvis, int i, double station) {
    // The PVI needs neighbours at i - 1 and i + 1, even for the linear default branch.
    ProfilePvi prev = pvis.get(i - 1);
    ProfilePvi curr = pvis.get(i);
    ProfilePvi post = pvis.get(i + 1);

    switch (curr.getType()) {
      default: {
        double m = getSlope(prev, curr);
        double d = station - prev.getStation();
        d *= m;
        return prev.getHeight() + d;
      }
      case CIRC: {
        // The center is computed once and cached on the PVI. Later profile changes need a cleared
        // center.
        double[] c = curr.getCurveCenter();
        if (c == null) {
          c = getCircCurveCenter(pvis, i);
          curr.setCurveCenter(c);
        }

        double r = Math.abs(curr.getCurveRadius());
        double x = c[0];
        double y = c[1];
        // This is the circle equation solved for height, sqrt(r² - (station - x)²). It is NaN when
        // the station is farther than r from the center.
        double h = Math.sqrt(-Math.pow(x, 2) + 2 * x * station + Math.pow(r, 2) - Math.pow(station, 2));
        double h1 = h + y;
        double h2 = y - h;
        return (y < curr.getHeight()) ? h1 : h2;
      }
      case PARA: {
        double l = AlignmentUtils.getCurveLength(pvis, i);
        double from_m = getSlope(prev, curr);
        double to_m = getSlope(curr, post);
        double d_m = to_m - from_m;

        // The parabola starts at the beginning of the curve, curr.station - l/2, where its height
        // offset and slope offset are both 0.
        double h1 = d_m * Math.pow(station - (curr.getStation() - l / 2.0), 2) / (2.0 * l);
        double h2 = from_m * (station - prev.getStation());
        return prev.getHeight() + h2 + h1;
      }
      case UNSYM_PARA: {
        double l_in = AlignmentUtils.getCurveIn(pvis, i);
        double l_out = AlignmentUtils.getCurveOut(pvis, i);
        double l = l_in + l_out;

        double from_m = getSlope(prev, curr);
        double to_m = getSlope(curr, post);
        double d_m = to_m - from_m;

        double h1 = from_m * (station - prev.getStation());
        // x is the distance from the start of the unsymmetric curve, curr.station - l_in.
        double x = station - (curr.getStation() - l_in);
        double h2 = (-2.0 * d_m / Math.pow(l, 2)) * (l_in - 2 * l_out) * (1.0 / 2.0) * Math.pow(x, 2);
        double h3 = (6.0 * d_m / Math.pow(l, 3)) * (l_in - l_out) / 6.0 * Math.pow(x, 3);

        return prev.getHeight() + h1 + h2 + h3;
      }
    }
  }

  /**
   * Calculate parabolic curve horizontal length m (its arc length).
   *
   * @param pvis
   *    given profile pvis
   * @param i
   *    index of current pvi in profile pvis list
   *
   * @return arc len m
   */
  public static double getParaCurveHorizontalLength(List<ProfilePvi> pvis, int i) {
    ProfilePvi curr = pvis.get(i);

    Double radius = curr.getCurveRadius();
    if (radius == null)
      return 0;

    int prevIndex = i - 1;
    int nextIndex = i + 1;

    if (!isInBounds(pvis, prevIndex) || !isInBounds(pvis, nextIndex))
      return 0;

    ProfilePvi prev = pvis.get(prevIndex);
    ProfilePvi post = pvis.get(nextIndex);

    double slope_in = getSlope(prev, curr);
    double slope_out = getSlope(curr, post);

    double next_slope = slope_in;
    double current_slope = slope_out;

    double rates = (next_slope - current_slope);
    if (rates == 0)
      return 0;

    // The length is radius × |grade change|. Example: radius 2000 with slopes 0.02 and -0.01 gives
    // 60 m.
    double m = 1.0 / rates;
    double arcLength = Math.abs(radius / m);
    return arcLength;
  }

  /**
   * Convert profile pvc to pvis.
   *
   * @param pvcs
   *      Given profile pvcs
   *
   * @return profile pvis
   */
  public static List<ProfilePvi> getProfilePvis(List<ProfilePvc> pvcs) {
    List<ProfilePvi> profilePvis = new ArrayList<>();
    Double currentGrade = null;
    Double previousGrade = null;

    for (ProfilePvc pvc : pvcs) {
      ProfilePvi pvi = new ProfilePvi();
      double station = pvc.getStation();
      double height = pvc.getHeight();
      currentGrade = pvc.getGrade();
      // A curve PVC is given at the start of the curve. Its PVI is placed half a length further
      // on, with the height carried along currentGrade. The grade and length must be non-null
      // here.
      if (pvc.isCurve()) {
        // When the grade changes going into the curve, a plain PVI is first added at the curve
        // start to keep that break.
        if (previousGrade != null && !previousGrade.equals(currentGrade)) {
          // pvi in normal profile
          ProfilePvi normalPvi = new ProfilePvi();
          normalPvi.setType(Type.PVI);
          normalPvi.setStation(station);
          normalPvi.setHeight(height);
          profilePvis.add(normalPvi);
        }

        Double len = pvc.getCurveLength();
        Double r = pvc.getCurveRadius();

        double h = height + currentGrade * (len / 2.0);
        pvi.setType(Type.PARA);
        pvi.setStation(station + (len / 2.0));
        pvi.setHeight(h);
        pvi.setCurveRadius(r);
        pvi.setCurveLength(len);
      } else {
        pvi.setType(Type.PVI);
        pvi.setStation(station);
        pvi.setHeight(height);
      }

      log.trace("{} -> {}", pvc, pvi);

      profilePvis.add(pvi);
      // This compares consecutive PVC grades, including the grade of non-curve PVCs.
      previousGrade = currentGrade;
    }

    return profilePvis;
  }

  /**
   * @param from
   *    from PVI
   * @param to
   *    to PVI
   *
   * @return slope
   */
  private static double getSlope(ProfilePvi from, ProfilePvi to) {
    if (from == null || to == null)
      return 0;

    // from minus to gives the same ratio as to minus from, so the argument order does not flip the
    // sign.
    double dS = from.getStation() - to.getStation();
    double dH = from.getHeight() - to.getHeight();

    // Coincident stations return a fixed sentinel instead of dividing by zero.
    if (dS == 0) {
      if (dH > 0)
        return Float.MAX_VALUE;
      else
        return Float.MIN_VALUE;
    }
    return dH / dS;
  }

  /**
   * Get height for given station from profile.
   * 
   * @param station
   *    given station
   * @param profile
   *    given profile
   *
   * @return height
   */
  public static Double getStationHeight(double station, Profile profile) {
    if (profile == null)
      return null;

    return getStationHeightFromPvi(station, profile.getPvis());
  }

  /**
   * Get height for given station from profile pvc list.
   *
   * @param station
   *    given station
   * @param pvcs
   *    given pvcs list
   *
   * @return height
   */
  @Deprecated
  public static Double getStationHeightFromPvc(double station, List<ProfilePvc> pvcs) {
    for (int i = 1; i < pvcs.size(); i++) {
      ProfilePvc p0 = pvcs.get(i - 1);
      ProfilePvc p1 = pvcs.get(i);

      double s0 = p0.getStation();
      double s1 = p1.getStation();

      if (station >= s0 && station <= s1) {
        double deltaStation = station - s0;

        double startGrade = p0.getGrade();

        if (p0.isCurve()) {
          double endGrade = p1.getGrade();
          double dm = endGrade - startGrade;
          // The parabolic term is dm/(2L)·Δs², with L the curve length.
          double dl = p0.getCurveLength() * 2.0;

          double parabolic = deltaStation * deltaStation * (dm / dl);
          return p0.getHeight() + deltaStation * startGrade + parabolic;
        }

        return p0.getHeight() + deltaStation * startGrade;
      }
    }

    return null;
  }

  /**
   * Get height for given station from profile pvi list.
   *
   * @param station
   *    given station
   * @param pvis
   *    given pvis list
   *
   * @return height
   */
  public static Double getStationHeightFromPvi(double station, List<ProfilePvi> pvis) {
    // With fewer than two PVIs, and for stations outside the profile, the result is null.
    if (pvis.size() > 1) {
      ProfilePvi p0 = pvis.get(0);

      for (int i = 1; i < pvis.size(); i++) {
        ProfilePvi p1 = pvis.get(i);

        double s0 = p0.getStation();
        double s1 = p1.getStation();

        // Boundary stations match the first interval that contains them, so a station equal to s1
        // is evaluated in the earlier interval.
        if (station >= s0 && station <= s1) {
          double deltaStation;

          boolean isCurve0 = isCurve(p0);
          boolean isCurve1 = isCurve(p1);

          int indexOfP0 = i - 1;
          double p0CurveOut = p0.getStation() + AlignmentUtils.getCurveOut(pvis, indexOfP0);
          double p1CurveIn = p1.getStation() - AlignmentUtils.getCurveIn(pvis, i);

          // The station lies inside the outgoing half of the curve at p0. A curve also needs a PVI
          // before p0, or it is treated as a line.
          if (isCurve0 && station < p0CurveOut && isInBounds(pvis, i - 2)) {
            // curve type
            return getHeightOnCurve(pvis, indexOfP0, station);
          }

          // The station lies inside the incoming half of the curve at p1. This needs a PVI after
          // p1.
          if (isCurve1 && station > p1CurveIn && isInBounds(pvis, i + 1)) {
            // curve type
            return getHeightOnCurve(pvis, i, station);
          }

          // line type
          double m = getSlope(p0, p1);
          deltaStation = station - p0.getStation();
          deltaStation *= m;
          return p0.getHeight() + deltaStation;
        }

        p0 = p1;
      }
    }

    return null;
  }

  /**
   * Is curve
   *
   * @param pvi
   *    given pvi
   *
   * @return true if given pvi is not a linear element. Otherwise false.
   */
  private static boolean isCurve(ProfilePvi pvi) {
    switch (pvi.getType()) {
      case CIRC:
      case PARA:
      case UNSYM_PARA:
        return true;
    }

    return false;
  }

  /**
   * Check if index is within given collection bounds
   *
   * @param c
   *    Given collection or list
   * @param index
   *    Given index
   * @return
   *    Returns true if index is within bounds.
   *    False if otherwise.
   */
  private static boolean isInBounds(List c, int index) {
    return index >= 0 && index < c.size();
  }

  /**
   * Rotate point
   *
   * @param pt point to rotate
   * @param rotateAngle rotation angle in radians
   * @param cw is clockwise (not used)
   * @return rotated point
   */
  private static StationCoords rotatePoint(StationCoords pt, double rotateAngle, boolean cw) {
    // (i,j) -> (x cos θ - y sin θ , x sin θ + y cos θ)

    StationCoords ret = new StationCoords();
    // Rotation is counter-clockwise by rotateAngle radians. The cw flag does not change it.
    ret.e = Math.cos(rotateAngle) * pt.e - Math.sin(rotateAngle) * pt.n;
    ret.n = Math.sin(rotateAngle) * pt.e + Math.cos(rotateAngle) * pt.n;

    return ret;
  }

  /**
   * Translate point
   *
   * @param pt point to translate, modified in place
   * @param start start coordinates
   * @param end end coordinates
   * @param rev is reversed
   * @return translated point
   */
  private static StationCoords translatePoint(StationCoords pt, Coords start, Coords end, boolean rev) {
    // The point is changed in place and returned.
    pt.e += start.e;
    pt.n += start.n;

    if (rev) {
      // In reverse mode the local origin is moved from start to end.
      pt.e -= (start.e - end.e);
      pt.n -= (start.n - end.n);
    }

    return pt;
  }

  /**
   * Zwraca współrzędną e dla spirali klotoidy
   *
   * @param target
   *    Given; target length
   * @param curveLen
   *    Given; radius
   * @param progress
   *    Given; lenght total
   * @return e coordinate
   */
  public static double getSpiralX(double target, double curveLen, double progress) {
    // Truncated series for the clothoid abscissa, with the clothoid parameter squared taken as
    // curveLen * progress. Example: target 10, curveLen 100, progress 100 gives 10 * (1 - 10000 /
    // 4e9) ≈ 9.99998. All arguments must be non-zero, or the division produces NaN or infinity.
    return (1 - Math.pow(target, 4) / (40 * Math.pow(curveLen, 2) * Math.pow(progress, 2)) + Math.pow(target, 8)
        / (3456 * Math.pow(curveLen, 4) * Math.pow(progress, 4))
        - Math.pow(target, 10) / (599040 * Math.pow(curveLen, 6) * Math.pow(progress, 6)) + 0) * target;
  }

  /**
   * Zwraca współrzędną n dla spirali klotoidy
   *
   * @param target
   *    Given; target length
   * @param curveLen
   *    Given; radius
   * @param progress
   *    Given; lenght total
   * @return n coordinate
   */
  public static double getSpiralY(double target, double curveLen, double progress) {
    // Truncated series for the clothoid ordinate, with the same parameter as getSpiralX. Example:
    // target 10, curveLen 100, progress 100 gives 1000 / 60000 ≈ 0.01667.
    return (Math.pow(target, 3) / (6 * curveLen * progress))
        * (1 - Math.pow(target, 4) / (56 * Math.pow(curveLen, 2) * Math.pow(progress, 2))
            + Math.pow(target, 8) / (7040 * Math.pow(curveLen, 4) * Math.pow(progress, 4))
            - Math.pow(target, 10) / (1612800 * Math.pow(curveLen, 6) * Math.pow(progress, 6)) + 0);
  }

}
