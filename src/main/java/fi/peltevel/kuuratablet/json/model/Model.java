package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

/**
 * A file in the project's folder tree (a design model, a map or a PDF), parsed by Gson from the
 * file tree and model endpoints and passed between components as a Parcelable.
 * <p>
 * What kind of file it is follows from its layer counts and name: layers that are drawn as a
 * model (alignments, pipe networks, stringlines, surfaces, points, breaklines, features) make it
 * a model, map layers or tiles or raster images make it a map, and a ".pdf" name makes it a PDF.
 * One file can be both a model and a map.
 */
public class Model implements Parcelable {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("folderId")
    @Expose
    public int folderId;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("version")
    @Expose
    public int version;
    /**
     * Null when the server sent no counts; such a file is neither a model nor a map.
     */
    @SerializedName("layerCounts")
    @Expose
    public LayerCounts layerCounts;

    public Model() {
    }

    public int getId() {
        return id;
    }

    public int getFolderId() {
        return folderId;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public LayerCounts getLayerCounts() {
        return layerCounts;
    }

    /**
     * A count of zero or below does not count. Any one positive drawn-layer count is enough.
     */
    public boolean isModel() {
        if (layerCounts == null) return false;
        return layerCounts.getAlignments() > 0
                || layerCounts.getPipeNetworks() > 0
                || layerCounts.getStringlines() > 0
                || layerCounts.getTriangleMeshes() > 0
                || layerCounts.getPointsLayers() > 0
                || layerCounts.getBreaklineLayers() > 0
                || layerCounts.getFeatures() > 0;
    }

    /**
     * Independent of isModel, so a file can answer true to both.
     */
    public boolean isMapFile() {
        if (layerCounts == null) return false;
        return layerCounts.getMapLayers() > 0
                || layerCounts.getMapTiles() > 0
                || layerCounts.getRasterImages() > 0;
    }

    public boolean isPdfFile() {
        // Locale.ROOT keeps the case folding independent of the device language, so "Plan.PDF"
        // matches everywhere.
        return name != null && name.toLowerCase(Locale.ROOT).endsWith(".pdf");
    }

    @Override
    public String toString() {
        // Leaves out layerCounts.
        return "Model{" +
                "id=" + id +
                ", folderId=" + folderId +
                ", name='" + name + '\'' +
                ", version=" + version +
                '}';
    }

    /**
     * Parcelable interface implementation
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in Model(Parcel). Reordering either side mixes
        // up the fields.
        dest.writeInt(this.id);
        dest.writeInt(this.folderId);
        dest.writeString(this.name);
        dest.writeInt(this.version);
        // A null layerCounts is written as null and read back as null.
        dest.writeParcelable(this.layerCounts, flags);
    }

    public Model(Parcel in) {
        this.id = in.readInt();
        this.folderId = in.readInt();
        this.name = in.readString();
        this.version = in.readInt();
        // LayerCounts' class loader is needed to create the nested object when reading.
        this.layerCounts = in.readParcelable(LayerCounts.class.getClassLoader());
    }

    public static final Creator<Model> CREATOR = new Creator<Model>() {
        @Override
        public Model createFromParcel(Parcel source) {
            return new Model(source);
        }

        @Override
        public Model[] newArray(int size) {
            return new Model[size];
        }
    };
}
