/*
 * Computes a height offset for Luxembourg by running each WGS84 point through a proj4j transform
 * into the Luxembourg transverse Mercator system, whose datum shift parameters sit in PROJ4. The
 * transform is built once in the constructor and reused for every lookup, so no grid file is
 * downloaded or cached.
 */
package fi.peltevel.coordinateutils.heightconverter.luxembourg;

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
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.InvalidValueException;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.UnsupportedParameterException;

public class LuxembourgHeightConverter extends HeightConverterBase {
    private static final long serialVersionUID = 1L;

    public static final String PROJ4 = "+proj=tmerc +lat_0=49.83333333333334 +lon_0=6.166666666666667 +k=1 +x_0=80000 +y_0=100000 "
            + "+ellps=intl +towgs84=-189.0330,14.1335,-43.0901,0.43331,3.0926411448,-2.63636,0.4752 "
            + "+units=m +no_defs " + "";

    /**
     * Built once, from WGS84 geographic coordinates into the PROJ4 system.
     */
    private final CoordinateTransform fromWgs84;

    public LuxembourgHeightConverter(HeightConverterParams params) throws ConverterInitializationException {
        super(params);
        try {
            CoordinateTransformFactory ctf = new CoordinateTransformFactory();
            CRSFactory csf = new CRSFactory();
            fromWgs84 = ctf.createTransform(csf.createFromParameters("WGS84", "+proj=longlat +datum=WGS84 +no_defs "),
                    csf.createFromParameters("LUXEMBOURG", PROJ4));
        } catch(UnsupportedParameterException | InvalidValueException e) {
            // Parameter parsing failures become a ConverterInitializationException, so no instance
            // exists without a usable transform.
            throw new ConverterInitializationException("Error creating LuxembourgHeightConverter", e);
        }
    }

    @Override
    public double getBaseGeoidHeight(LatLon ll) throws HeightConverterException {
        // proj4j takes x as longitude and y as latitude; the elevation goes in as z so the datum
        // shift acts on it.
        ProjCoordinate pc = new ProjCoordinate(ll.getLon(), ll.getLat(), ll.getElevation());
        ProjCoordinate lux = new ProjCoordinate();
        fromWgs84.transform(pc, lux);
        double h = lux.z;
        // The offset is the input height minus the shifted height: an elevation of 300.0 that
        // comes back as z 252.5 gives 47.5.
        return ll.getElevation() - h;
    }

    @Override
    public Map<String, URL> getDataFileURLs() {
        // Empty because the offset is computed, not read from a data file.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, File> getLocalCacheFiles() {
        return null;
    }

    @Override
    public void setLocalCacheFiles(Map<String, File> localCacheFiles) {}
}
