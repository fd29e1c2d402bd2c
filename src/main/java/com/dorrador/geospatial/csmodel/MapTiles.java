/*
 * Plain data holder for a map tile source: geographic bounds, zoom range, tile size, origin, SRS
 * string, file extension, MIME type, service URL and a type string. Each getter returns the field
 * unchanged and no method checks values, so the fields are only as consistent as whoever sets
 * them.
 */
package com.dorrador.geospatial.csmodel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorrador.geospatial.LatLon;
import com.dorrador.geospatial.LatLonBounds;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MapTiles {

    /**
     * These are the named values for type, but setType accepts any string and does not compare
     * against them.
     */
    public static final String TYPE_GOOGLE_MAP_TILES = "GoogleMapTiles";
    public static final String TYPE_TMS = "TMS";
    public static final long serialVersionUID = 1L;

    private LatLonBounds bounds;
    private String extension;
    /**
     * maxZoom and minZoom both default to 0, and nothing enforces minZoom <= maxZoom.
     */
    private int maxZoom;
    private String mimeType;
    private int minZoom;
    private LatLon origin;
    private String srs;
    private String serviceUrl;
    /**
     * Tile height and width default to 0 until set.
     */
    private int tileHeight;
    private int tileWidth;
    /**
     * Free-form string; expected to hold one of the TYPE_ constants, but any value is accepted.
     */
    private String type;

    public LatLonBounds getBounds() {
        return bounds;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getExtension() {
        return extension;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public LatLon getOrigin() {
        return origin;
    }

    public String getSrs() {
        return srs;
    }

    public int getTileHeight() {
        return tileHeight;
    }

    public int getTileWidth() {
        return tileWidth;
    }

    public String getType() {
        return type;
    }

    public void setBounds(LatLonBounds bounds) {
        this.bounds = bounds;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setOrigin(LatLon origin) {
        this.origin = origin;
    }

    public void setSrs(String srs) {
        this.srs = srs;
    }

    public void setTileHeight(int tileHeight) {
        this.tileHeight = tileHeight;
    }

    public void setTileWidth(int tileWidth) {
        this.tileWidth = tileWidth;
    }

    public void setType(String type) {
        this.type = type;
    }
}
