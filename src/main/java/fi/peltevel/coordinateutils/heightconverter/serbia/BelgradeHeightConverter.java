/*
 * Gives a height offset for a WGS84 point by running it through a proj4j datum transform instead
 * of reading a grid file. The constructor builds the WGS84-to-target transform once and keeps it
 * in fromWgs84. getBaseGeoidHeight then pushes each LatLon through it and subtracts the
 * transformed height from the input elevation. With nothing to download, the data-file methods
 * have nothing to supply.
 */
package fi.peltevel.coordinateutils.heightconverter.serbia;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.common.HeightConverterBase;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;

import java.io.File;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateReferenceSystem;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.InvalidValueException;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.UnsupportedParameterException;

public class BelgradeHeightConverter extends HeightConverterBase {
    private static final long serialVersionUID = 1;
    /**
     * Transverse Mercator on the Bessel ellipsoid with central meridian 21, scale 0.9999 and false
     * easting 7500000; the seven towgs84 values are the datum shift that moves the height.
     */
    public static final String PROJ4 = "+proj=tmerc +lat_0=0 +lon_0=21 +k=0.9999 +x_0=7500000 +y_0=0 +ellps=bessel +towgs84=560.23624,188.91336,415.44394,5.14321,-0.07342,-13.81196,6.00995 +units=m +no_defs ";
    private final CoordinateTransform fromWgs84;

    public BelgradeHeightConverter(HeightConverterParams heightConverterParams) throws ConverterInitializationException {
        super(heightConverterParams);

        // proj4j parameter errors are caught here so a bad definition fails when the converter is
        // built, not on each conversion.
        try
        {
            CoordinateTransformFactory coordinateTransformFactory = new CoordinateTransformFactory();
            CRSFactory crsFactory = new CRSFactory();
            CoordinateReferenceSystem wgs84 = crsFactory.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs ");
            CoordinateReferenceSystem belgrade = crsFactory.createFromParameters("BELGRADE", PROJ4);

            this.fromWgs84 = coordinateTransformFactory.createTransform(wgs84, belgrade);
        }
        catch (UnsupportedParameterException | InvalidValueException e )
        {
            throw new ConverterInitializationException("Error creating BelgradeHeightConverter", e);
        }
    }

    @Override
    public double getBaseGeoidHeight(final LatLon latLon) throws HeightConverterException {

        // proj4j expects x as longitude and y as latitude.
        ProjCoordinate projCoordinate = new ProjCoordinate(latLon.getLon(), latLon.getLat(), latLon.getElevation());
        ProjCoordinate result = new ProjCoordinate();

        fromWgs84.transform(projCoordinate, result);
        final double elevation = result.z;

        // For example, an input elevation of 100.0 that transforms to z 55.0 gives 45.0.
        return latLon.getElevation() - elevation;
    }

    @Override
    public Map<String, URL> getDataFileURLs() {
        // Empty because the conversion comes wholly from the PROJ4 string.
        return Collections.emptyMap();
    }

    @Override
    public void setLocalCacheFiles(final Map<String, File> cacheFiles) {

    }

    @Override
    public Map<String, File> getLocalCacheFiles() {
        return null;
    }

}
