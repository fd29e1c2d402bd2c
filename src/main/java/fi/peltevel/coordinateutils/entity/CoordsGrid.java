package fi.peltevel.coordinateutils.entity;

import java.io.Serializable;

/**
 * Regular northing/easting grid of coordinate shifts. The values are indexed
 * [easting index][northing index][component], with northing index 0 at maxN, easting index 0 at
 * minE, component 0 the north shift and component 1 the east shift.
 */
public class CoordsGrid implements Serializable {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	/**
	 * Public and writable; after changing the extent or steps, initialize again so rows, columns
	 * and grid match.
	 */
	public double minN;
	public double maxN;
	public double minE;
	public double maxE;
	public double nStep;
	public double eStep;

	/** Number of nodes along northing. */
	public int rows;

	/** Number of nodes along easting. */
	public int columns;

	/** Shift values, [column][row][component]. */
	public float[][][] grid;

	/** Value that marks a node without data, or null when every node holds data. */
	public Double missingValue;

	/**
	 * Sets the extent and steps, counts the nodes from them and allocates the value array.
	 */
	public void initialize(final double minN, final double maxN, final double minE, final double maxE,
			final double nStep, final double eStep) {
		this.minN = minN;
		this.maxN = maxN;
		this.minE = minE;
		this.maxE = maxE;
		this.nStep = nStep;
		this.eStep = eStep;
		// Counts both end nodes; e.g. minN 0, maxN 100, nStep 10 give 11 rows. Rounding absorbs
		// floating error in the quotient.
		this.rows = (int) Math.round((maxN - minN) / nStep) + 1;
		this.columns = (int) Math.round((maxE - minE) / eStep) + 1;
		// Columns outer, rows inner, two components per node; every value starts at 0.
		this.grid = new float[columns][rows][2];
	}

	@Override
	public String toString() {
		return "CoordsGrid [minN=" + minN + ", maxN=" + maxN + ", minE=" + minE + ", maxE=" + maxE + ", nStep=" + nStep
			   + ", eStep=" + eStep + ", rows=" + rows + ", columns=" + columns + ", missingValue=" + missingValue + "]";
	}
}
