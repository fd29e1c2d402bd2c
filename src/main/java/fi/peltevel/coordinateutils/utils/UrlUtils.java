package fi.peltevel.coordinateutils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UrlUtils {

    private static final Logger LOG = LoggerFactory.getLogger(UrlUtils.class);
    private static String WEB_SERVER_URL = "https://web.geodata.example";

    private UrlUtils() {
	throw new AssertionError(UrlUtils.class + " has static methods only");
    }

    /**
     * Muuntaa urlin tiedostonnimeksi
     * 
     * Jos urlissa on :-merkki, poistetaan alku viimeiseen :-merkkiin asti, korvataan pisteet viimeistä lukuun
     * ottamatta alaviivoilla ja poistetaan alusta //-merkit. Lopuksi / ja \ merkit korvataan _-merkeillä.
     * 
     * @param url_in urli
     * @return muunnos
     */
    public static String getCacheFilename(String url_in) {

	if (url_in.contains(":")) {
	    StringBuilder url_out = new StringBuilder(url_in);
	    int colon_pos = url_out.lastIndexOf(":");
	    url_out.delete(0, colon_pos+1);
	    int pos = url_out.indexOf(".");
	    // Only the last dot, normally the file extension, is kept.
	    while ( pos > -1 && pos != url_out.lastIndexOf(".")) {
		url_out.replace(pos, pos+1, "_");
		pos = url_out.indexOf(".");
	    }
	    if ( url_out.indexOf("//")==0 ) {
		url_out.delete(0, 2);
	    }
	    return url_out.toString().replaceAll("[/\\\\]", "_");
	}
	return url_in.replaceAll("[/\\\\]", "_");
    }

    public static URL getHeightSystemUrl(String path, String fileName) {
	// Joins as path/fileName and resolves that against the rules below.
	return getHeightSystemUrl(path + "/" + fileName);
    }

    /**
     * @param key avain, tarvittavan resurssin paikallinen tiedostonimi
     * @param urlMap avaimina resurssien nimet, arvoina resurssin url
     * @param fileMap avaimina resurssien nimet, arvoina paikalliset tiedostot (jos ovat olemassa)
     * @return virta avuimelle resurssille
     * @throws IOException IOException
     */
    public static InputStream getInputStream(String key, Map<String, URL> urlMap,
	    Map<String, File> fileMap) throws IOException {
	// Expects that fileMap contains only files that exist
	if (fileMap.containsKey(key)) {
	    File file = fileMap.get(key);
	    return new FileInputStream(file);
	}
	URL url = urlMap.get(key);
	URLConnection conn = url.openConnection();

	LOG.debug("Opened connection to {}", url);

	return conn.getInputStream();
    }

    /**
     * Static and unsynchronized; affects every later name-based lookup in the process.
     */
    public static void setWebServerUrl(String serverUrl) {
	WEB_SERVER_URL = serverUrl;
    }

    /**
     * Palauttaa korkeusjärjestelmäurlin, joko suoraan sellaisena kuin supplied on, jos se on kelvollinen url, tai
     * muuten web serverin kautta korkeusjärjestelmän nimenä
     * 
     * @param supplied url tai korkeusjärjestelmän nimi
     * @return suppliedin perusteella tehty url tai korkeusjärjestelmäurl web serveriltä, null jos urlia ei saada tehtyä
     */
    public static URL getHeightSystemUrl(String supplied) {
	// A full URL is used as is; anything that fails to parse is treated as a height system name
	// under the web server.
	try {
	    return new URL(supplied);
	} catch (MalformedURLException e) {
	    try {
		return new URL(WEB_SERVER_URL + "/lib/heightsystem/" + supplied);
	    } catch (MalformedURLException e1) {
		LOG.warn("Error creating height system url from {}", supplied);
		return null;
	    }
	}
    }
}
