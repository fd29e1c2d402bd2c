package fi.peltevel.coordinateutils.heightconverter.common;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.entity.Lattice;
import fi.peltevel.coordinateutils.entity.Pair;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A base class for height converters that use a lattice of height values for interpolation.
 */
public abstract class LatticeHeightConverter extends HeightConverterBase {
    private static final Logger log = LoggerFactory.getLogger(LatticeHeightConverter.class);

    /**
     * @param params conversion parameters
     */
    public LatticeHeightConverter(HeightConverterParams params) {
        super(params);
    }

    /**
     * Returns the geoid height from given coordinates and a lattice.
     *
     * @param c          coordinates
     * @param mntLattice lattice
     * @return geoid height
     */
    public double getGeoidHeight(LatLon c, Lattice mntLattice) {
        return getGeoidHeight(c, mntLattice, mntLattice.getN(), mntLattice.getW(), mntLattice.getNsSpacing(),
                mntLattice.getEwSpacing());
    }

    public Double getRawHeight(Pair p) throws HeightConverterException {
        return getLattice().get(p);
    }

    /**
     * Returns the lattice used for interpolating the height values for given coordinates.
     *
     * @return lattice
     * @throws HeightConverterException thrown if converter fails
     */
    public abstract Map<Pair, Double> getLattice() throws HeightConverterException;

    /**
     * Returns a raw geoid height.
     *
     * @param c coordinates
     * @return geoid height
     */
    public double getGeoidHeight(LatLon c, Map<Pair, Double> lattice, double firstLat, double firstLon,
            double latGap, double lonGap) {
        try {
            // Distance from the lattice's north-west origin in whole steps, rows southward and
            // columns eastward.
            double latToEquator = (firstLat - c.getLat()) / latGap;
            double lonToPrimeMeridian = (c.getLon() - firstLon) / lonGap;

            // Truncation picks the north-west corner node of the enclosing cell; Pair keys are
            // (column, row).
            int latFigure = (int) latToEquator;
            int lonFigure = (int) lonToPrimeMeridian;

            double lonOfCell = firstLon + lonFigure * lonGap;

            // Unboxing a missing key throws NullPointerException, which is how points outside the
            // lattice are detected.
            double leftCornerHeight = lattice.get(new Pair(lonFigure, latFigure));
            double rightCornerHeight = lattice.get(new Pair(lonFigure + 1, latFigure));
            double lowerLeftCornerHeight = lattice.get(new Pair(lonFigure, latFigure + 1));
            double lowerRightCornerHeight = lattice.get(new Pair(lonFigure + 1, latFigure + 1));

            // Latitude of the cell's northern edge, so latitudeFraction is 0 there and 1 on the
            // next row south.
            double latitude = firstLat - (latFigure * latGap);
            double latitudeFraction = (latitude - c.getLat()) / latGap;

            // Interpolates down the west and east sides first, then across between them using the
            // eastward fraction.
            double leftSideGapHeight = leftCornerHeight + ((lowerLeftCornerHeight - leftCornerHeight)
                    * latitudeFraction);
            double rightSideGapHeight = rightCornerHeight + ((lowerRightCornerHeight - rightCornerHeight)
                    * latitudeFraction);
            double lonGapHeight = leftSideGapHeight + ((rightSideGapHeight - leftSideGapHeight)
                    * ((c.getLon() - lonOfCell) / lonGap));

            return lonGapHeight;
        } catch (NullPointerException e) {
            // Any corner absent from the lattice gives 0 instead of an exception; unlike the grid
            // variant no scalar is added.
            log.info("Geoid height out of bounds ({}) in {} - {}", c, getClass().getSimpleName(), e.toString());
            return 0;
        }
    }
}
