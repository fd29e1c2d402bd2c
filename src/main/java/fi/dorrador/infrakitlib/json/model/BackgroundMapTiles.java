/*
 * Holds background map tile settings: a map of Integer keys to Integer[][] bounds, a tile URL
 * path, a zoom range, tile size, layers, cs, a valid flag and v. The getters and setters only read
 * and replace fields, and getBounds hands out the live map. writeToParcel writes the fields in a
 * fixed order and the Parcel constructor reads them back in that same order, so any field added or
 * moved must change in both places.
 */
package fi.dorrador.infrakitlib.json.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class BackgroundMapTiles implements Parcelable {
    /**
     * Tells Android lint not to suggest SparseArray for this map with Integer keys.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, Integer[][]> bounds = new HashMap<>();
    /**
     * Relative default path, kept unless setBaseUrl or a parcel replaces it.
     */
    private String baseUrl = "/gmaps.gif";
    private int minZoom;
    private int maxZoom;
    private int tileSize;
    private String layers;
    private int cs;
    private boolean valid;
    private int v;


    public BackgroundMapTiles() {
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public Map<Integer, Integer[][]> getBounds() {
        return bounds;
    }

    public int getCs() {
        return cs;
    }

    public String getLayers() {
        return layers;
    }

    public int getMaxZoom() {
        return maxZoom;
    }

    public int getMinZoom() {
        return minZoom;
    }

    public int getTileSize() {
        return tileSize;
    }

    public int getV() {
        return v;
    }

    public boolean isValid() {
        return valid;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setBounds(Map<Integer, Integer[][]> bounds) {
        this.bounds = bounds;
    }

    public void setCs(int cs) {
        this.cs = cs;
    }

    public void setLayers(String layers) {
        this.layers = layers;
    }

    public void setMaxZoom(int maxZoom) {
        this.maxZoom = maxZoom;
    }

    public void setMinZoom(int minZoom) {
        this.minZoom = minZoom;
    }

    public void setTileSize(int tileSize) {
        this.tileSize = tileSize;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return "BackgroundMapTiles{" +
                "bounds=" + bounds +
                ", baseUrl='" + baseUrl + '\'' +
                ", minZoom=" + minZoom +
                ", maxZoom=" + maxZoom +
                ", tileSize=" + tileSize +
                ", layers=" + layers +
                ", cs=" + cs +
                ", valid=" + valid +
                '}';
    }

    /**
     * Rebuilds an instance in writeToParcel's order: map, baseUrl, minZoom, maxZoom, tileSize,
     * layers, valid, cs, v. Reading out of that order would shift every later value.
     */
    public BackgroundMapTiles(Parcel in) {
        // readMap adds entries to an existing map, so a fresh one must exist before the call.
        this.bounds = new HashMap<>();
        // The parcel overwrites this default two lines below, even when the written baseUrl was
        // null.
        this.baseUrl = "/gmaps.gif";
        in.readMap(this.bounds, BackgroundMapTiles.class.getClassLoader());
        this.baseUrl = in.readString();
        this.minZoom = in.readInt();
        this.maxZoom = in.readInt();
        this.tileSize = in.readInt();
        this.layers = in.readString();
        // The flag is stored as an int, and only 1 reads back as true; writeToParcel writes only 1
        // or 0.
        this.valid = in.readInt() == 1;
        this.cs = in.readInt();
        this.v = in.readInt();
    }

    @Override public void writeToParcel(android.os.Parcel parcel, int i) {
        parcel.writeMap(bounds);
        parcel.writeString(baseUrl);
        parcel.writeInt(minZoom);
        parcel.writeInt(maxZoom);
        parcel.writeInt(tileSize);
        parcel.writeString(layers);
        parcel.writeInt(valid ? 1 : 0);
        parcel.writeInt(cs);
        parcel.writeInt(v);
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field by name to rebuild instances from a
     * Parcel.
     */
    public static final Creator<BackgroundMapTiles> CREATOR = new Creator<BackgroundMapTiles>() {
        @Override public BackgroundMapTiles createFromParcel(android.os.Parcel in) {
            return new BackgroundMapTiles(in);
        }

        @Override public BackgroundMapTiles[] newArray(int size) {
            return new BackgroundMapTiles[size];
        }
    };
}
