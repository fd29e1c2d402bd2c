package fi.peltevel.coordinateutils.entity;

import java.util.HashMap;

/**
 * Lattice of height values keyed by (column, row). The file origin is the south-west corner and
 * rows are keyed downward from the north, so the last row read (the northernmost) has key 1.
 */
public class Lattice extends HashMap<Pair, Double> {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	private double s;
	private double w;
	private double nsSpacing;
	private double ewSpacing;

	/** Largest row key stored so far. */
	private int maxRow;

	@Override
	public Double put(final Pair key, final Double value) {
		// A null key throws here, though HashMap itself accepts one. maxRow never decreases, even
		// when entries are removed.
		if (key.i2 > maxRow) {
			maxRow = key.i2;
		}
		return super.put(key, value);
	}

	/**
	 * Latitude of row key 0: the southern latitude plus the largest row key times the spacing, so
	 * that (getN() - lat) / spacing gives the row key of a latitude.
	 */
	public double getN() {
		// E.g. s 60, nsSpacing 0.5 and largest row key 4 give 62.
		return s + nsSpacing * maxRow;
	}

	public double getS() {
		return s;
	}

	public void setS(final double s) {
		this.s = s;
	}

	public double getW() {
		return w;
	}

	public void setW(final double w) {
		this.w = w;
	}

	public double getNsSpacing() {
		return nsSpacing;
	}

	public void setNsSpacing(final double nsSpacing) {
		this.nsSpacing = nsSpacing;
	}

	public double getEwSpacing() {
		return ewSpacing;
	}

	public void setEwSpacing(final double ewSpacing) {
		this.ewSpacing = ewSpacing;
	}
}
