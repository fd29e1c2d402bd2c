/*
 * Turns a WGS84 point into a height offset with a proj4j datum transform, with no grid file
 * involved. The transform from WGS84 to the target system is built once in the constructor and
 * held in fromWgs84. Each getBaseGeoidHeight call transforms the LatLon and returns the input
 * elevation minus the transformed height. The data-file methods therefore have nothing to report.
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

public class SerbiaRGZHeightConverter extends HeightConverterBase {
    private static final long serialVersionUID = 1;
    /**
     * Uses the same projection as the Belgrade definition, transverse Mercator on Bessel at
     * central meridian 21, but with its own seven towgs84 shift values, so the heights come out
     * different.
     */
    public static final String PROJ4 = "+proj=tmerc +lat_0=0 +lon_0=21 +k=0.9999 +x_0=7500000 +y_0=0 +ellps=bessel +towgs84=574.027,170.175,401.545,4.88786,-0.66524,-13.24673,6.88933 +units=m +no_defs ";
    private final CoordinateTransform fromWgs84;

    public SerbiaRGZHeightConverter(HeightConverterParams heightConverterParams) throws ConverterInitializationException {
        super(heightConverterParams);

        // Wrapping the proj4j errors makes an unusable definition fail when the converter is
        // created.
        try
        {
            CoordinateTransformFactory coordinateTransformFactory = new CoordinateTransformFactory();
            CRSFactory crsFactory = new CRSFactory();
            CoordinateReferenceSystem wgs84 = crsFactory.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs ");
            CoordinateReferenceSystem serbiaRgz = crsFactory.createFromParameters("SERBIA_RGZ", PROJ4);

            this.fromWgs84 = coordinateTransformFactory.createTransform(wgs84, serbiaRgz);
        }
        catch (UnsupportedParameterException | InvalidValueException e )
        {
            throw new ConverterInitializationException("Error creating SerbiaRGZHeightConverter", e);
        }
    }

    @Override
    public double getBaseGeoidHeight(final LatLon latLon) throws HeightConverterException {

        // Argument order is lon, lat, elevation because proj4j uses x for longitude.
        ProjCoordinate projCoordinate = new ProjCoordinate(latLon.getLon(), latLon.getLat(), latLon.getElevation());
        ProjCoordinate result = new ProjCoordinate();

        fromWgs84.transform(projCoordinate, result);
        final double elevation = result.z;

        // Example: an elevation of 250.0 and a transformed z of 200.0 give 50.0.
        return latLon.getElevation() - elevation;
    }

    @Override
    public Map<String, URL> getDataFileURLs() {
        // No downloads are needed, so the map is empty.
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
