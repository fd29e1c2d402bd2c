package fi.peltevel.coordinateutils.heightconverter.common;

import com.dorrador.geospatial.LatLon;

import fi.peltevel.coordinateutils.heightconverter.HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterParams;
import fi.peltevel.coordinateutils.heightconverter.exception.HeightConverterException;
import fi.peltevel.coordinateutils.utils.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The base class for high-level height converter which can subtract a false height from the height returned by the
 * underlying height converter.
 */
public abstract class HeightConverterBase implements HeightConverter, Serializable {
    private static final Logger LOG = LoggerFactory.getLogger(HeightConverterBase.class);

    /**
     * Public so subclasses can guard lazy loading of their data file with one lock per converter
     * instance.
     */
    public final Lock readDataLock = new ReentrantLock();
    private Map<String, File> cacheFiles = new HashMap<>();
    private HeightConverterParams params;

    /**
     * @param params conversion parameters
     */
    public HeightConverterBase(HeightConverterParams params) {
        this.params = params;
    }

    @Override
    public final double getGeoidHeight(LatLon c) throws HeightConverterException {
        // False height is subtracted here for every subclass; the method is final so the offset
        // can't be skipped.
        double height = getBaseGeoidHeight(c);

        if (params != null && params.falseHeight != null) {
            height -= params.falseHeight;
        }

        return height;
    }

    /**
     * Returns an InputStream for a specific data file which is usually a lattice or a grid.
     *
     * @param cacheFilePath cache file path
     * @return input stream
     * @throws IOException thrown in case of I/O errors
     */
    public InputStream getInputStream(String cacheFilePath) throws IOException {
        return UrlUtils.getInputStream(cacheFilePath, getDataFileURLs(), getLocalCacheFiles());
    }

    @Override
    public Map<String, File> getLocalCacheFiles() {
        // Returns a copy so callers can't change the cache map held here.
        return new HashMap<>(cacheFiles);
    }

    /**
     * Returns the parameters used in conversion.
     *
     * @return parameters
     */
    public HeightConverterParams getParams() {
        return params;
    }

    @Override
    public void setLocalCacheFiles(Map<String, File> cacheFilesMap) {
        // Copies the map, so later changes to the caller's map have no effect.
        this.cacheFiles = new HashMap<>(cacheFilesMap);
    }

    /**
     * Sets parameters for geoid height calculation.
     *
     * @param params parameters
     */
    public void setParams(HeightConverterParams params) {
        this.params = params;
    }

    /**
     * Returns the unmodified geoid height for given coordinates.
     *
     * @param c coordinates
     * @return geoid height
     * @throws HeightConverterException thrown if converter fails
     */
    public abstract double getBaseGeoidHeight(LatLon c) throws HeightConverterException;
}
