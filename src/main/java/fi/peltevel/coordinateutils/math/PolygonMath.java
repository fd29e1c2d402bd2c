/*
 * Plane geometry over easting/northing coordinates: signed polygon area, triangle centroid, a
 * point-in-polygon test that counts edge crossings through LineUtils, and a pass-through height
 * lookup on a triangle. All methods are static and share no state.
 */
package fi.peltevel.coordinateutils.math;

import com.google.common.collect.Iterables;
import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.CoordsBounds;
import com.dorrador.geospatial.Polygon;
import com.dorrador.geospatial.Triangle;
import com.dorrador.geospatial.utils.TriangleMeshUtils;

import fi.peltevel.coordinateutils.utils.LineUtils;

import java.util.List;

public class PolygonMath {
	
	private PolygonMath() {
		
	}

	/**
	 * Palauttaa kolmiopinnan korkeuden pisteessä
	 * 
	 * @param triangle kolmio
	 * @param coords piste
	 * @return z
	 */
	public static Double getMeshHeightAtPoint(Triangle triangle, Coords coords) {
		return TriangleMeshUtils.getMeshHeightAtPoint(triangle, coords);
	}

	
	/**
	 * Shoelace sum with e as x and n as y, closing edge included, so the area is signed and
	 * positive for counterclockwise order: the square (0,0),(1,0),(1,1),(0,1) gives sum1 2, sum2 0
	 * and area 1.
	 */
	public static double getPolygonArea(Polygon polygon) {
		// Any exception, such as an empty list reaching get(-1), yields 0.
		try {
			List<Coords> coordinates = polygon.getCoordinates();
			double sum1 = 0;
			double sum2 = 0;

			for (int i = 0; i < coordinates.size() - 1; i++) {
				sum1 += coordinates.get(i).e * coordinates.get(i + 1).n;
				sum2 += coordinates.get(i + 1).e * coordinates.get(i).n;
			}
			sum1 += coordinates.get(coordinates.size()-1).e * coordinates.get(0).n;
			sum2 += coordinates.get(0).e * coordinates.get(coordinates.size()-1).n;
			return (sum1 - sum2) / 2.0;
		} catch (Exception e) {
			return 0;
		}
	}

	public static Coords getTriangleCenter(Triangle triangle) {
		Coords c1 = triangle.getCoords1();
		Coords c2 = triangle.getCoords2();
		Coords c3 = triangle.getCoords3();
		double n = (c1.n + c2.n + c3.n) / 3.0;
		double e = (c1.e + c2.e + c3.e) / 3.0;
		double z = (c1.z + c2.z + c3.z) / 3.0;
		return new Coords(n, e, z);
	}

	public static boolean isPointInsidePolygon(Coords p, Polygon polygon) {
		CoordsBounds bb = polygon.getBounds();
		// Points outside the bounding box, or any point when the box is empty, are rejected before
		// counting.
		if (!bb.isEmpty() && p.e >= bb.w && p.e <= bb.e && p.n >= bb.s && p.n <= bb.n) {
			// ray from the west edge of the bounds to the point, odd crossing count means inside
			Coords test1 = new Coords(p.n, bb.w);
			Coords test2 = new Coords(p.n, p.e);
			int count = 0;
			Coords last = Iterables.getLast(polygon.getCoordinates());
			for (Coords c : polygon.getCoordinates()) {
				// The edge runs from the previous vertex to c, and starting from the last vertex
				// closes the ring; parallel edges give null and are not counted.
				Coords t = LineUtils.getIntersectionPoint(test1, test2, last, c);
				if (t != null) {
					count++;
				}
				last = c;
			}
			if (count % 2 == 1) {
				return true;
			}
		}
		return false;
	}
}
