package fi.peltevel.coordinateutils.entity;

import java.io.Serializable;
import java.util.Scanner;

/**
 * Regular latitude/longitude grid of geoid heights. The values are indexed
 * [longitude index][latitude index], with latitude index 0 at maxLat and longitude index 0 at
 * minLon.
 */
public class Grid implements Serializable {

	/** Version UID for Java serialization. */
	private static final long serialVersionUID = 1L;

	public double minLat;
	public double maxLat;
	public double minLon;
	public double maxLon;
	public double latStep;
	public double lonStep;

	/** Number of nodes along latitude. */
	public int rows;

	/** Number of nodes along longitude. */
	public int columns;

	/** Height values, [column][row]. */
	public float[][] grid;

	/** Value that marks a node without data, or null when every node holds data. */
	public Double missingValue;

	/** Value added to every interpolated height, or null. */
	public Double scalar;

	/** Name of the grid, if the file has one. */
	public String name;

	/**
	 * Sets the extent and steps, counts the nodes from them and allocates the value array.
	 */
	public void initialize(final double minLat, final double maxLat, final double minLon, final double maxLon,
			final double latStep, final double lonStep) {
		setExtent(minLat, maxLat, minLon, maxLon, latStep, lonStep);
		// Counts both end nodes; e.g. minLat 59, maxLat 61, latStep 0.5 give 5 rows. Rounding
		// absorbs floating error.
		this.rows = (int) Math.round((maxLat - minLat) / latStep) + 1;
		this.columns = (int) Math.round((maxLon - minLon) / lonStep) + 1;
		// Columns outer and rows inner; every value starts at 0.
		this.grid = new float[columns][rows];
	}

	/**
	 * Sets the extent and steps with node counts given by the file. The file's values are written
	 * as grid[inner][outer], so the array is [outer][inner].
	 */
	public void initialize(final double minLat, final double maxLat, final double minLon, final double maxLon,
			final double latStep, final double lonStep, final int inner, final int outer) {
		setExtent(minLat, maxLat, minLon, maxLon, latStep, lonStep);
		// Counts come from the file, not from the extent, so they may differ from what the extent
		// and steps would give.
		this.rows = inner;
		this.columns = outer;
		this.grid = new float[outer][inner];
	}

	/**
	 * Initializes the grid from a header line holding minLat, maxLat, minLon, maxLon, latStep and
	 * lonStep separated by white space (GRAVSOFT order). An unreadable header leaves the grid
	 * uninitialized, with columns 0.
	 */
	public void initialize(final String header) {
		// A null header leaves every field as it was.
		if (header == null) {
			return;
		}
		final double[] values = new double[6];
		try (Scanner scanner = new Scanner(header.trim())) {
			for (int i = 0; i < values.length; i++) {
				// Fewer than six values return before any field is touched.
				if (!scanner.hasNext()) {
					return;
				}
				// Tokens after the sixth are never read.
				values[i] = Double.parseDouble(scanner.next());
			}
		} catch (final NumberFormatException e) {
			// A non-numeric token also returns before any field is touched.
			return;
		}
		// Header order: latitudes, then longitudes, then latitude step and longitude step.
		initialize(values[0], values[1], values[2], values[3], values[4], values[5]);
	}

	/**
	 * Shared by both initializers; sets no counts and allocates nothing.
	 */
	private void setExtent(final double minLat, final double maxLat, final double minLon, final double maxLon,
			final double latStep, final double lonStep) {
		this.minLat = minLat;
		this.maxLat = maxLat;
		this.minLon = minLon;
		this.maxLon = maxLon;
		this.latStep = latStep;
		this.lonStep = lonStep;
	}

	@Override
	public String toString() {
		return "Grid [name=" + name + ", minLat=" + minLat + ", maxLat=" + maxLat + ", minLon=" + minLon + ", maxLon="
			   + maxLon + ", latStep=" + latStep + ", lonStep=" + lonStep + ", rows=" + rows + ", columns=" + columns
			   + ", missingValue=" + missingValue + ", scalar=" + scalar + "]";
	}
}
