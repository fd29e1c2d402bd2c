/*
 * Counts of each layer type in one model, read from JSON, plus a validity flag. isNotEmpty turns
 * the counts into a single "has content" test, and the Parcel constructor restores the fields in
 * the exact order writeToParcel emits them, so any new field must be added to both at the same
 * position.
 */
package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Retrofit's model for the string of layer numbers in each model from Kuura server
 * e.g. "layerCounts":{"triangleMeshes":0,"alignments":0,"pipeNetworks":0,"stringlines":0,"pointsLayers":0,"rasterImages":0,"breaklineLayers":0}
 */
public class LayerCounts implements Parcelable {
    @Expose @SerializedName("triangleMeshes") private int triangleMeshes;
    @Expose @SerializedName("mapLayers") private int mapLayers;
    @Expose @SerializedName("alignments") private int alignments;
    @Expose @SerializedName("pipeNetworks") private int pipeNetworks;
    @Expose @SerializedName("stringlines") private int stringlines;
    @Expose @SerializedName("pointsLayers") private int pointsLayers;
    @Expose @SerializedName("rasterImages") private int rasterImages;
    @Expose @SerializedName("breaklineLayers") private int breaklineLayers;
    @Expose @SerializedName("mapTiles") private int mapTiles;
    @Expose @SerializedName("valid") private boolean valid;
    @Expose @SerializedName("features") private int features;

    public int getAlignments() {
        return alignments;
    }

    public int getBreaklineLayers() {
        return breaklineLayers;
    }

    public int getFeatures() {
        return features;
    }

    public int getMapLayers() {
        return mapLayers;
    }

    public int getMapTiles() {
        return mapTiles;
    }

    public int getPipeNetworks() {
        return pipeNetworks;
    }

    public int getPointsLayers() {
        return pointsLayers;
    }

    public int getRasterImages() {
        return rasterImages;
    }

    public int getStringlines() {
        return stringlines;
    }

    public int getTriangleMeshes() {
        return triangleMeshes;
    }

    /**
     * Check's this layer count is not empty
     *
     * @return true if at least one layer does exist, false if none
     */
    public boolean isNotEmpty() {
        // True as soon as any listed count is positive. mapLayers and valid play no part: counts
        // of mapLayers 3 and all others 0 return false, while features 1 alone returns true.
        // Negative counts act like zero here.
        return triangleMeshes > 0 || alignments > 0 || pipeNetworks > 0 ||
                stringlines > 0 || breaklineLayers > 0 || pointsLayers > 0 || rasterImages > 0 || mapTiles > 0 || features > 0;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setAlignments(int alignments) {
        this.alignments = alignments;
    }

    public void setBreaklineLayers(int breaklineLayers) {
        this.breaklineLayers = breaklineLayers;
    }

    public void setFeatures(int features) { this.features = features; }

    public void setMapLayers(int mapLayers) {
        this.mapLayers = mapLayers;
    }

    public void setMapTiles(int mapTiles) {
        this.mapTiles = mapTiles;
    }

    public void setPipeNetworks(int pipeNetworks) {
        this.pipeNetworks = pipeNetworks;
    }

    public void setPointsLayers(int pointsLayers) {
        this.pointsLayers = pointsLayers;
    }

    public void setRasterImages(int rasterImages) {
        this.rasterImages = rasterImages;
    }

    public void setStringlines(int stringlines) {
        this.stringlines = stringlines;
    }

    public void setTriangleMeshes(int triangleMeshes) {
        this.triangleMeshes = triangleMeshes;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public LayerCounts() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // breaklineLayers, mapTiles and features are parcelled after valid, so
        // isNotEmpty is the same after unparcelling.
        dest.writeInt(this.triangleMeshes);
        // mapLayers is parcelled even though isNotEmpty ignores it, so getMapLayers still survives
        // a round trip.
        dest.writeInt(this.mapLayers);
        dest.writeInt(this.alignments);
        dest.writeInt(this.pipeNetworks);
        dest.writeInt(this.stringlines);
        dest.writeInt(this.pointsLayers);
        dest.writeInt(this.rasterImages);
        // The read side must follow this exact order of seven ints, one byte, then three ints.
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeInt(this.breaklineLayers);
        dest.writeInt(this.mapTiles);
        dest.writeInt(this.features);
    }

    /**
     * Reads seven ints, a byte and three ints in the same sequence as writeToParcel; reading out
     * of order would silently put values into the wrong fields.
     */
    public LayerCounts(Parcel in) {
        this.triangleMeshes = in.readInt();
        this.mapLayers = in.readInt();
        this.alignments = in.readInt();
        this.pipeNetworks = in.readInt();
        this.stringlines = in.readInt();
        this.pointsLayers = in.readInt();
        this.rasterImages = in.readInt();
        // Any non-zero byte reads as true, matching the 1 or 0 written for valid.
        this.valid = in.readByte() != 0;
        this.breaklineLayers = in.readInt();
        this.mapTiles = in.readInt();
        this.features = in.readInt();
    }

    public static final Parcelable.Creator<LayerCounts> CREATOR = new Parcelable.Creator<LayerCounts>() {
        @Override
        public LayerCounts createFromParcel(Parcel source) {
            return new LayerCounts(source);
        }

        @Override
        public LayerCounts[] newArray(int size) {
            return new LayerCounts[size];
        }
    };
}
