package com.dorrador.geospatial.csmodel;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.utils.AlignmentUtils;
import com.dorrador.geospatial.utils.CoordsUtils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Position of a point relative to an alignment: station, signed offsets, direction of the segment
 * and the projected point.
 */
public class StationPosition implements Serializable{
	public static final long serialVersionUID = 1L;
	private static final Logger log = LoggerFactory.getLogger(StationPosition.class);

	/**
	 * Angle in radians from atan2(dN, dE), so it is measured from the E axis.
	 */
	private double aligmentAngle;
	private double originalStation=0;
	private double station=0;
	private double lateralOffset = 0;
	private double perpendicularOffset =0;

	private StationCoords intersectionPoint;// projection of the original point on the alignment, Z taken from the alignment
	private StationCoords originalPoint;

	private String stationEquation;

	@Deprecated
	public StationPosition() {
	}


	/**
     * Calculates the station position of the alignment point at the given station.
     */
    public static StationPosition calculate(Alignment alignment, double station){
        // The projection overwrites originalStation, so the requested station is restored
        // afterwards.
        StationPosition sp = calculate(alignment, alignment.getStationCoords2d(station));
        sp.originalStation = station;
        return sp;
    }

    /**
     * Calculates the station position of the given coordinates.
     * For null coordinates an empty position with all values 0 is returned.
     */
    public static StationPosition calculate(Alignment alignment, Coords coords3d){

        StationPosition sp = new StationPosition();

        // Returns a position with every value 0 and null points.
        if(coords3d==null){
            log.warn("Null Coords received for station calculation");
            return sp;
        }

        // originalPoint must be set before calculateStation, which reads it for the offsets.
        sp.originalPoint = new StationCoords(coords3d);
        sp.calculateStation(alignment, coords3d);

        return sp;
    }

	@Deprecated
	public StationPosition(Alignment alignment, double originalStation){
        this(alignment, alignment.getStationCoords2d(originalStation));

		this.originalStation = originalStation;

	}

	@Deprecated
	public StationPosition(Alignment alignment, Coords coords3d){
		originalPoint = new StationCoords(coords3d);

        calculateStation(alignment,coords3d);
	}

    /**
     * Projects the point onto the closest segment of the connected breakline; if no projection
     * falls on a segment, it falls back to the nearest vertex.
     */
    private void calculateStation(Alignment alignment, Coords coords3d) {
        if(coords3d==null){
            log.warn("Null Coords input parameter for station calculateStation");
            return;
        }
        if(alignment==null){
            log.warn("Null Alignment input parameter for station calculateStation");
            return;
        }
        List<StationCoords> lCoord =  AlignmentUtils.getConnectedBreakline(alignment).getCoordinates();
        double orN= coords3d.getN();
        double orE= coords3d.getE();

        double min = Double.POSITIVE_INFINITY;
        int mink = 0;
        int minj = 0;

        // Assumes at least two vertices; with fewer the loop does not run and the fallback path
        // takes over.
        for (int i = 0; i < lCoord.size()-1; i++) {

            double Ni= lCoord.get(i).getN();
            double Ei= lCoord.get(i).getE();
            int j = i+1;
            double Nj= lCoord.get(j).getN();
            double Ej= lCoord.get(j).getE();

            /* Find the projection point on li,j */
            double N1;
            double E1;

            // A segment parallel to an axis is handled apart to avoid dividing by zero in the
            // slope.
            if (Ei == Ej) {
                N1 = orN;
                E1 = Ei;
            } else if (Ni == Nj) {
                N1 = Ni;
                E1 = orE;
            } else {
                // calculate line i,j equation : E= m * N + a1
                double m = (Ej - Ei) / (Nj - Ni);
                double a1 = Ei - (m * Ni);

                // find line perpendicular to li,j through the point : E= mNew * N + a0
                double mNew = -1 / m;
                double a0 = orE - mNew * orN;

                // the coordinate of the projection point.
                N1 = (a0 - a1) / (m - mNew);
                E1 = m * N1 + a1;
            }

            /* Find the distance from the point to the line i,j */
            double dN = Nj - Ni;
            double dE = Ej - Ei;
            double dRefSquare = dN * dN + dE * dE;
            // Perpendicular distance from the point to the infinite line through i and j.
            double dist = Math.abs((Ei - orE) * dN - (Ni - orN) * dE) / Math.sqrt(dRefSquare);

            /* Find the sum of (Pi,Pn) + (Pn, Pj) */
            double dNi = N1 - Ni;
            double dEi = E1 - Ei;
            double d0 = Math.sqrt(dNi * dNi + dEi * dEi);
            double dNj = N1 - Nj;
            double dEj = E1 - Ej;
            double d1 = Math.sqrt(dNj * dNj + dEj * dEj);

            // Tolerance of 0.001 in coordinate units for the test d0 + d1 == segment length, so a
            // projection on an endpoint still counts.
            double Err = 0.001;
            // the projection point lies on the segment i,j
            if (d0 + d1 <= Math.sqrt(dRefSquare) + Err && dist < min) {
                min = dist;
                mink = i;
                minj = j;
            }
        }

        // No projection lies on any segment, so the point is beyond an end or outside a bend.
        if (min == Double.POSITIVE_INFINITY){ // outside the alignment

			double minDist = Double.POSITIVE_INFINITY;
			int p = -1;
			for (int i = 0; i < lCoord.size(); i++) {
				double d = Point2D.distance(lCoord.get(i).getN(), lCoord.get(i).getE(), orN, orE); // compute distance
				if (d<minDist){
					minDist = d;
					p = i;
				}
			}
			// Beyond the last vertex the offset sign is positive; everywhere else it is negative.
			double direction = -1.0;
			double aligmentAngle0;
            Line2D.Double line2D;
            // Nearest vertex is the last one, so the final segment is used backwards from it.
            if (p + 1 == lCoord.size()) {
                direction = 1.0;
                aligmentAngle0 = Math.atan2(lCoord.get(p).getN() - lCoord.get(p - 1).getN(),
                        lCoord.get(p).getE() - lCoord.get(p - 1).getE());
                line2D = new Line2D.Double(lCoord.get(p-1).getE(),lCoord.get(p-1).getN(), lCoord.get(p).getE(),lCoord.get(p).getN());
            }else{
                aligmentAngle0 = Math.atan2(lCoord.get(p + 1).getN() - lCoord.get(p).getN(),
                    lCoord.get(p + 1).getE() - lCoord.get(p).getE());
                line2D = new Line2D.Double(lCoord.get(p).getE(),lCoord.get(p).getN(), lCoord.get(p+1).getE(),lCoord.get(p+1).getN());
            }
            this.aligmentAngle = aligmentAngle0;
			// The vertex itself serves as intersection point so Z comes from the alignment.
			this.intersectionPoint = lCoord.get(p); // need the Z not the coords3d's Z
			calculateStation(alignment, line2D, lCoord.get(p));

			Point2D.Double c = new Point2D.Double(this.originalPoint.getE(), this.originalPoint.getN());
			// The perpendicular is built as a 60-unit line centred on the vertex; ptLineDist
			// measures against the infinite line, so the length does not matter.
			double cSquare = 30.0;
			double aConst  = aligmentAngle0 - Math.PI / 2.0;
			Point2D.Double c1 = new Point2D.Double( this.intersectionPoint.getE() + (Math.cos(aConst ) * cSquare),
					this.intersectionPoint.getN() + (Math.sin(aConst) * cSquare));
			Point2D.Double intersectionPointPoint = new Point2D.Double(this.intersectionPoint.getE(), this.intersectionPoint.getN());

			Point2D.Double c2 = new Point2D.Double(intersectionPointPoint.getX()+ (intersectionPointPoint.getX() - c1.getX()),
					intersectionPointPoint.getY()+ (intersectionPointPoint.getY() - c1.getY()));
			Line2D avLine = new Line2D.Double(c1,c2); // perpendicular to the alignment at the intersection point
            // Distance along the alignment direction from the vertex, with its sign from
            // direction.
            this.perpendicularOffset = avLine.ptLineDist(c) * direction;
        }else{
            double Ni= lCoord.get(mink).getN();
            double Ei= lCoord.get(mink).getE();
            double Nj= lCoord.get(minj).getN();
            double Ej= lCoord.get(minj).getE();

            /* Find the projection point on Pi,Pj */
            if (Ei == Ej) {
                // orN and orE are reused to hold the projected point.
                orE = Ei;
            } else if (Ni == Nj) {
                orN = Ni;
            } else {
                // calculate line i,j equation : E= m * N + a1
                double m = (Ej - Ei) / (Nj - Ni);
                double a1 = Ei - (m * Ni);

                // find line perpendicular to li,j through the point : E= mNew * N + a0
                double mNew = -1 / m;
                double a0 = orE - orN * mNew;

                // the coordinate of the projection point.
                orN = (a0 - a1) / (m - mNew);
                orE = m * orN + a1;
            }

            intersectionPoint = new StationCoords();
            intersectionPoint.setN(orN);
            intersectionPoint.setE(orE);

            Line2D.Double line2D = new Line2D.Double(Ei, Ni, Ej, Nj);
            this.aligmentAngle = Math.atan2(Nj-Ni, Ej-Ei);
            calculateStation(alignment, line2D, lCoord.get(mink));

			// Z is interpolated linearly by the share of the segment covered, e.g. 2.5 of 10 units
			// from Zi=100 to Zj=104 gives 101.
			double interpRatio = Point2D.distance(Ni, Ei, this.intersectionPoint.getN(), this.intersectionPoint.getE()) / Point2D.distance(Ni, Ei, Nj, Ej);
			double diff = (lCoord.get(minj).getZ() - lCoord.get(mink).getZ()) * interpRatio;
			double Z=lCoord.get(mink).getZ()+diff;
            intersectionPoint.setZ(Z);
        }

    }


	/**
	 * Returns null for a null equation; a null desc ends up in the catch as well.
	 */
	private String getKm(StationEquation st) {
		String km=null;
		try {
			km = "KM " + Integer.parseInt(st.getDesc());
		}catch (RuntimeException e){ // the desc may look quite different, just show up the desc as Station equations prefix
			km= st!=null? st.getDesc(): null;
		}
		return km;
	}


	/**
	 * Formats the station as "&lt;km&gt;+&lt;remaining distance&gt;", e.g. "KM 1+010.71". A numeric desc is
	 * prefixed with "KM ", any other desc is used as it is. If formatting fails the desc is returned.
	 */
	private String getStationEquation( double stationEquationDistance, StationEquation stationEquation, Alignment aligment) {
		String KmString = null;
		String rv = null;
		try {
			KmString =getKm(stationEquation);
			double remDist=station - stationEquationDistance;
			// Remainder as at least 6 characters with 2 decimals, e.g. 10.714 gives "010.71".
			rv = String.format("%s+%06.2f",KmString , remDist);
		}catch (RuntimeException e){
			rv= stationEquation!=null? stationEquation.getDesc() :null;
			log.error("{}: Found station equation {} at station {} but the format is unknown.", aligment, rv, station);
		}
		return rv;
	}

	public double getA() {
		return perpendicularOffset;
	}

	public double getAligmentAngle() {
		return aligmentAngle;
	}

	public double getB() {
		return lateralOffset;
	}


	public StationCoords getIntersectionPoint() {
		return intersectionPoint;
	}

	public StationCoords getOriginalPoint() {
		return originalPoint;
	}

	public double getOriginalStation() {
		return originalStation;
	}

	public double getStation() {
		return station;
	}

	public void setA(double a) {
		this.perpendicularOffset = a;
	}

	public void setAligmentAngle(double aligmentAngle) {
		this.aligmentAngle = aligmentAngle;
	}

	public void setB(double b) {
		this.lateralOffset = b;
	}

	public void setIntersectionPoint(StationCoords intersectionPoint) {
		this.intersectionPoint = intersectionPoint;
	}

	public void setOriginalPoint(StationCoords originalPoint) {
		this.originalPoint = originalPoint;
	}

	public void setOriginalStation(double originalStation) {
		this.originalStation = originalStation;
	}

	public void setStation(double station) {
		this.station = station;
	}

	public void setStationEquation(String stationEquation) {
		this.stationEquation = stationEquation;
	}


	public String getStationEquation() {
		return stationEquation;
	}

	@Override
	public String toString() {
		return "StationPosition{" +
				"originalPoint=" + originalPoint +
				", intersectionPoint=" + intersectionPoint +
				", station=" + station +
				", a=" + perpendicularOffset +
				", b=" + lateralOffset +
				", aligmentAngle=" + aligmentAngle +
				", stationEquation=" + stationEquation +
				'}';
	}

	/**
	 * Sets the station and lateral offset from the intersection point on the given alignment segment
	 * and looks up the matching station equation.
	 */
	private void calculateStation(Alignment alignment, Line2D intersectionLine, StationCoords lOrg) {

		double dist = Point2D.distance(lOrg.getN(), lOrg.getE(), this.intersectionPoint.getN(), this.intersectionPoint.getE());

		// Station is the station of the segment start plus the distance along the segment to the
		// projection.
		this.originalStation = this.station = lOrg.getStation()+dist;

		Point2D.Double c = new Point2D.Double(this.originalPoint.getE(), this.originalPoint.getN());
		this.lateralOffset = intersectionLine.ptLineDist(c);

		// isLeft takes N before E, so the line's Y and X are passed in that order.
		if (CoordsUtils.isLeft(intersectionLine.getY1(), intersectionLine.getX1(), intersectionLine.getY2(), intersectionLine.getX2(), c.getY(), c.getX()))  // negative offset left of the line
			this.lateralOffset *= -1.0;

		List<StationEquation> stationEquations = alignment.getStationEquations(); // can be null

		if (stationEquations==null || stationEquations.isEmpty())
			return;

		// find the station equation range containing the station
		StationEquation prev = null;
		for (StationEquation stationEquation : stationEquations) {
			// Assumes equations are sorted by station; the first range [prev, next) holding the
			// station wins.
			if (prev!=null && station>=prev.getStation() && station< stationEquation.getStation() ){
				this.stationEquation = getStationEquation(prev.getStation(), prev, alignment);
				break;
			}
			prev = stationEquation;
		}
		// After the last equation the station is only labelled within 1000 units, e.g. last at
		// 5000 covers up to 5999.99.
		if (this.stationEquation == null && prev!=null && station>prev.getStation() && station<prev.getStation()+1000) {
			this.stationEquation = getStationEquation(prev.getStation(), prev, alignment);
		}

	}

	private boolean isValid(double d){
		return d!=0 && d!=Double.NaN;
	}
}
