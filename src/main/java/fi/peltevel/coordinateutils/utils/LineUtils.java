package fi.peltevel.coordinateutils.utils;

import com.dorrador.geospatial.Coords;
import com.dorrador.geospatial.utils.CoordsUtils;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Deprecated
public class LineUtils {
	private static final Logger LOG = LoggerFactory.getLogger(LineUtils.class);
	
	private LineUtils() {
		throw new AssertionError(LineUtils.class + " has static methods only");
	}
	
	/**
	 * Laskee kahden janan leikkauspisteen
	 * 
	 * @param ls1 ensimmäisen janan ensimmäinen koordinaatti 
	 * @param le1 ensimmäisen janan viimeinen koordinaatti
	 * @param ls2 toisen janan ensimmäinen koordinaatti
	 * @param le2 toisen janan viimeinen koordinaatti
	 * @return null jos ei leikkaa, muuten leikkauspiste, jonka korkeus interpoloidaan toiselta janalta
	 */
	public static Coords getIntersectionPoint(Coords ls1, Coords le1, Coords ls2, Coords le2) {
		
		double s1x = ls1.e;
		double s1y = ls1.n;
		double s2x = le1.e;
		double s2y = le1.n;
		double s3x = ls2.e;
		double s3y = ls2.n;
		double s4x = le2.e;
		double s4y = le2.n;

		double s1dx = s2x - s1x;
		double s1dy = s2y - s1y;
		double s2dx = s4x - s3x;
		double s2dy = s4y - s3y;

		// Zero for parallel or collinear segments; these are reported as not intersecting even if
		// they overlap.
		double div = -s2dx * s1dy + s1dx * s2dy;
		if (div == 0) {
			return null;
		}

		double s = (-s1dy * (s1x - s3x) + s1dx * (s1y - s3y)) / div;
		double t = (s2dx * (s1y - s3y) - s2dy * (s1x - s3x)) / div;
		// Both parameters in [0,1] means the crossing lies on both segments, endpoints included.
		if (s >= 0 && s <= 1 && t >= 0 && t <= 1) {
			Coords c = new Coords(s1y + (t * s1dy), s1x + (t * s1dx));
			double z1 = ls2.getZ();
			double dz = le2.getZ() - z1;
			double dxyz = CoordsUtils.distance2d(ls2, le2);
			double dpz = CoordsUtils.distance2d(ls2, c);
			// Height is interpolated along the second segment by planar distance; a zero-length
			// second segment divides by zero.
			c.setZ((dz / dxyz * dpz) + z1);
			return c;
		}

		return null;
	}
	
	
	/**
	 * Laskee pisteen pc1 kohtisuoran projektion pisteiden lc1 ja lc2 kautta kulkevalle suoralle
	 * 
	 * @param lc1 suoran ensimmäinen piste
	 * @param lc2 suoran toinen piste
	 * @param pc1 projisoitava piste
	 * @return projektiopiste suoralla
	 */
	public static Coords getIntersectionPointBetweenLineAndPoint(Coords lc1, Coords lc2, Coords pc1) {

		double x1 = pc1.e;
		double y1 = pc1.n;
		double x2 = lc1.e;
		double y2 = lc1.n;
		double x3 = lc2.e;
		double y3 = lc2.n;

		double dx = x3 - x2;
		double dy = y3 - y2;
		// A vertical line keeps the point's north and takes the line's east; a horizontal line the
		// reverse.
		if (dx == 0) {
			x1 = x2;
		} else if (dy == 0) {
			y1 = y2;
		} else {
			double mv = dy / dx;
			double xy = y2 - x2 * mv;
			double x = (x1 + (y1 * mv) - (mv * xy)) / ((mv * mv) + 1);
			double y = (mv * x) + xy;
			x1 = x;
			y1 = y;
		}
		// The result has no z value set here.
		return new Coords(y1, x1);
	}

	/**
	 * 
	 * Trimmaa polun siten, että suorat osuudet jätetään alkuperäisten koordinaatien väliin Toimii kahdessa pisteessä
	 * suoran määrittävien pisteiden pistenormaalin 0.017453292519943295=1astetta verran poikkeuttaen
	 * 
	 * @param almost_straight_line
	 * @return trimmattu lista, tai kopio alkuperäisestä jos listan koko alle viisi
	 */
	public static List<Coords> trimCoordsLine(final List<Coords> almost_straight_line) {

		ArrayList<Coords> ans = new ArrayList<Coords>(almost_straight_line.size());

		// Lists shorter than five points are copied unchanged.
		if (almost_straight_line.size() < 5) {
			LOG.trace("Coords before trim {}: skip trim", almost_straight_line.size());
			ans.addAll(almost_straight_line);
		} else {

			LOG.trace("Coords before trim {}", almost_straight_line.size());
			// prev starts as a fresh Coords but is overwritten by the first point before it is
			// compared.
			Coords prev = new Coords();
			Double prev_pn = null;

			for (Coords n : almost_straight_line) {
				if (ans.isEmpty()) {
					ans.add(n);
				} else {
					// duplicate of previous coord
					if (n.equals(prev)) {
						LOG.trace("coords {} equals previus coords, skip", n);
						continue;
					}

					double dx = n.e - prev.e;
					double dy = n.n - prev.n;

					double new_pn = Math.atan2(dy, dx);

					if (prev_pn == null) {
						prev_pn = new_pn;
					} else {
						// Keeps the previous point as a corner when the heading changes by more
						// than one degree (pi/180 rad). Headings near ±pi can differ by almost 2pi
						// across the wrap and count as a corner.
						if (Math.abs(prev_pn - new_pn) > 0.017453292519943295) {
							ans.add(prev);
							prev_pn = new_pn;
						}
					}
				}
				prev = n;
			}

			Coords first = ans.get(0);
			Coords last = ans.get(ans.size() - 1);
			// Always ends the result with the final input point unless it is already there.
			if (!last.equals(prev)) {
				ans.add(prev);
			} else {
				prev = last;
			}
			// A closed ring would repeat its start, so the repeated end point is dropped.
			if (first.equals(prev)) {
				// poistetaan prev, koska viiva loppuu alkuun
				ans.remove(ans.size() - 1);
			}
			ans.trimToSize();
			LOG.trace("Coords after trim {}", ans.size());
		}
		return ans;
	}

}
