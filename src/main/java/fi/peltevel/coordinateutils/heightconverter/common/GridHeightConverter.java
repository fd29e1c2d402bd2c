/*
 * Computes a height for a coordinate by bilinear interpolation over a regular grid that subclasses
 * supply through getGrid. The first grid index is the column, counted east from minLon, and the
 * second is the row, counted south from maxLat. getGeoidHeight finds the cell holding the point,
 * reads its four corner nodes and blends them, then adds the grid's optional scalar. A corner
 * equal to the missing value, or a lookup that falls off the array, logs and yields 0.0 instead of
 * throwing.
 */
package fi.peltevel.coordinateutils.heightconverter.common;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Grid;
import fi.peltevel.coordinateutils.entity.Pair;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.FloatUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base class for height converters that use a grid of height values for interpolation.
 */
public abstract class GridHeightConverter extends HeightConverterBase {
    public static final Logger LOG = LoggerFactory.getLogger(GridHeightConverter.class);

    /**
     * @param params convertion parameters
     */
    public GridHeightConverter(HeightConverterParams params) {
        super(params);
    }

    /**
     * Returns a raw geoid height.
     *
     * @param c coordinates
     * @param grid grid
     * @return geoid height
     */
    public double getGeoidHeight(LatLon c, Grid grid) {
        try {
            double cellNorth = grid.maxLat;
            double cellWest = grid.minLon;

            // Truncation picks the cell. For example, with maxLat 70, latStep 0.5 and latitude
            // 68.7, (70 - 68.7) / 0.5 = 2.6 gives row 2.
            int rowI = (int) ((cellNorth - c.getLat()) / grid.latStep);
            int colI = (int) ((c.getLon() - cellWest) / grid.lonStep);

            // These now hold the cell's north-west corner, e.g. 70 - 2 * 0.5 = 69.0.
            cellNorth = cellNorth - rowI * grid.latStep;
            cellWest = cellWest + colI * grid.lonStep;

            // The corners are d00 north-west, d01 north-east (next column), d10 south-west (next
            // row) and d11 south-east. A point in the last row or column needs index + 1 and
            // throws ArrayIndexOutOfBoundsException, which the catch handles.
            double d00 = FloatUtils.toDouble(grid.grid[colI][rowI]);
            double d01 = FloatUtils.toDouble(grid.grid[colI + 1][rowI]);
            double d10 = FloatUtils.toDouble(grid.grid[colI][rowI + 1]);
            double d11 = FloatUtils.toDouble(grid.grid[colI + 1][rowI + 1]);

            if (grid.missingValue != null && ((d00 == grid.missingValue)
                    || (d01 == grid.missingValue)
                    || (d10 == grid.missingValue)
                    || (d11 == grid.missingValue))) {
                LOG.info("Geoid height out of bounds ({}) in {} near ({},{})",
                        c, getClass().getSimpleName(), colI, rowI);

                return 0.0;
            }

            // This is the southward fraction inside the cell, e.g. (69.0 - 68.7) / 0.5 = 0.6. It
            // blends the west edge into w1 and the east edge into w2, then the eastward fraction
            // blends those two.
            double noFrac = (cellNorth - c.getLat()) / grid.latStep;
            double w1 = d00 + (d10 - d00) * noFrac;
            double w2 = d01 + (d11 - d01) * noFrac;
            double heightAtLat = w1 + (w2 - w1) * ((c.getLon() - cellWest) / grid.lonStep);

            if (grid.scalar != null) {
                heightAtLat += grid.scalar;
            }

            return heightAtLat;
        } catch (NullPointerException | ArrayIndexOutOfBoundsException e) {
            LOG.info("Geoid height out of bounds ({}) in {} - {}",
                    c, getClass().getSimpleName(), e.toString());

            return 0.0;
        }
    }

    /**
     * Reads one node, with column p.i1 and row p.i2, without interpolation or the scalar offset.
     */
    public Double getRawHeight(Pair p) throws HeightConverterException {
        return FloatUtils.toDouble(getGrid().grid[p.i1][p.i2]);
    }

    /**
     * Returns the grid used for interpolating the height values for given coordinates.
     *
     * @return grid
     * @throws HeightConverterException thrown if converter fails
     */
    public abstract Grid getGrid() throws HeightConverterException;
}
