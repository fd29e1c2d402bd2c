/*
 * Builds the horizontal converter and the height converter for one project coordinate system, and
 * keeps them with their init flags for callers to read. The constructor runs both initializations
 * and then records the names. Failures are caught and show up only as false flags. For heights,
 * the converter's data files are looked up in a fixed folder under the app's files directory. If
 * every listed file is already there, they are handed to the converter as local cache files;
 * otherwise each one is downloaded to that same path.
 */
package fi.peltevel.kuuratablet.util;

import android.content.Context;
import android.content.ContextWrapper;

import fi.peltevel.coordinateutils.converter.Converter;
import fi.peltevel.coordinateutils.converter.ConverterFactory;
import fi.peltevel.coordinateutils.converter.exception.ConverterInitializationException;
import fi.peltevel.coordinateutils.heightconverter.HeightConverter;
import fi.peltevel.coordinateutils.heightconverter.HeightConverterFactory;
import fi.peltevel.kuuratablet.json.model.ProjectCs;
import fi.peltevel.kuuratablet.network.WebController;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Extends ContextWrapper to reach getFilesDir for the data file folder.
 */
public class CoordinateConverter extends ContextWrapper {

    public static String TAG = CoordinateConverter.class.getSimpleName();
    public static final String HC_FILE_PATH = "/heightConverterFiles" ;

    private HeightConverter heightConverter;
    /**
     * Both flags start false and become true only when the matching initialization finishes
     * without an exception.
     */
    private boolean converterInit, heighConverterInit;
    private final String converterName, heightConverterName;
    /**
     * Stays null when initConverter fails.
     */
    private Converter wgs;

    public CoordinateConverter(Context base, ProjectCs projectCs) {
        // The base context must be set before initHeightConverter runs, because that method uses
        // getFilesDir.
        super(base);
        initConverter(projectCs);
        initHeightConverter(projectCs);
        converterName= projectCs.getName();
        heightConverterName = projectCs.getDorradorHeightSystemIdentifier();
    }

    /**
     * Runs only when localDataFilesExist returned false, so it requests every listed file,
     * including any already on disk.
     */
    private void downloadDataFiles() {
        Map<String, URL> dataFiles = heightConverter.getDataFileURLs();
        for (Map.Entry<String, URL> dataFile : dataFiles.entrySet()) {
            new StringBuilder().append("Download datafile:").append(dataFile.getKey());
            String URL = dataFile.getValue().toString();
            // A trailing slash is added to each URL before it is passed to WebController.
            if(!URL.endsWith("/")){
                URL+="/";
            }
            // The destination is the same path that localDataFilesExist checks, so a completed
            // download is found on the next construction.
            String destPath = getFileFromFilesDir(dataFile.getKey()).getAbsolutePath();
            WebController.Companion.downloadHeightConversionFile(URL, destPath);
        }
    }

    private File getLocalFileDir() {
        File localDirectory = new File(getFilesDir() + "/" + HC_FILE_PATH);
        if(!localDirectory.exists()){
            localDirectory.mkdirs();
        }
        return localDirectory;
    }

    private void initConverter(ProjectCs projectCs) {
        // A PROJ.4 definition takes precedence. Otherwise the Dorrador spatial reference
        // identifier selects a predefined converter.
        if (projectCs.isProj4()) {
            try {
                wgs = ConverterFactory.parseProj4(projectCs.getName(), projectCs.getProj4Text());
                converterInit = true;
            } catch (ConverterInitializationException e) {
                converterInit = false;
            }
        } else {
            try {
                wgs = ConverterFactory.getDorradorConverter(projectCs.getDorradorSrIdentifier());
                converterInit = true;
            } catch (ConverterInitializationException e) {
                converterInit = false;
            }
        }
    }

    private void initHeightConverter(ProjectCs projectCs) {
        // A null, empty or "-" identifier means there is no height system: heightConverter stays
        // null and heighConverterInit stays false.
        if(projectCs.getDorradorHeightSystemIdentifier() != null && !projectCs.getDorradorHeightSystemIdentifier().isEmpty() &&!projectCs.getDorradorHeightSystemIdentifier().contentEquals("-") ) {
            try {
                heightConverter = HeightConverterFactory.getHeightConverter(projectCs.getDorradorHeightSystemIdentifier());
                if (localDataFilesExist()) {
                    setLocaDataFiles();
                } else {
                    downloadDataFiles();
                }
                heighConverterInit = true;
            } catch (Exception ex) {
                heighConverterInit = false;
            }
        }
    }

    /**
     * Stops at the first missing file. Returns true only when the map has at least one entry and
     * every file exists. An empty map gives false, which leads to downloadDataFiles with nothing
     * to fetch.
     */
    private boolean localDataFilesExist() {
        Map<String, URL> dataFiles = heightConverter.getDataFileURLs();
        boolean hasLocal = false;
        for (Map.Entry<String, URL> dataFile : dataFiles.entrySet()) {
            File file = getFileFromFilesDir(dataFile.getKey());
            if(!file.exists()){
                new StringBuilder().append("NOT found local file:").append(dataFile.getKey());
                return false;
            }else{
                new StringBuilder().append("found local file:").append(dataFile.getKey());
                hasLocal = true;
            }
        }
        return hasLocal;
    }

    private void setLocaDataFiles() {
        Map<String, URL> dataFiles = heightConverter.getDataFileURLs();
        Map<String, File> localDatafilesMap = new HashMap<>();
        for (Map.Entry<String, URL> dataFile : dataFiles.entrySet()) {
            File file = getFileFromFilesDir(dataFile.getKey());
            new StringBuilder().append("datafile from local:").append(dataFile.getKey());
            localDatafilesMap.put(dataFile.getKey(), file);
        }
        // The map is empty only when the converter lists no data files, and then no cache map is
        // set.
        if(!localDatafilesMap.isEmpty()){
            new StringBuilder().append("Setting local datafiles:").append(localDatafilesMap.toString());
            heightConverter.setLocalCacheFiles(localDatafilesMap);
        }
    }

    public String getConverterName() {
        return converterName;
    }

    /**
     * Calls getLocalFileDir only for its side effect of creating the folder, so the returned
     * file's parent exists.
     */
    public File getFileFromFilesDir(String fileName){
        // Makes sure the directory exists
        getLocalFileDir();
        return new File(getFilesDir() + "/" + HC_FILE_PATH +"/" + fileName);
    }

    public HeightConverter getHeightConverter() {
        return heightConverter;
    }

    public String getHeightConverterName() {
        // Returns a placeholder text instead of null for a project without a height system.
        if(heightConverterName == null) return "Height Converter Null";
        return heightConverterName;
    }

    public Converter getWgs() {
        return wgs;
    }

    public boolean isConverterInit() {
        return converterInit;
    }

    public boolean isHeighConverterInit() {
        return heighConverterInit;
    }
}
