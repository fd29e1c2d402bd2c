/*
 * Models one folder of a project's file tree, filled from server JSON, stored as a Room row and
 * written to Android parcels. Most queries walk the tree recursively through the folders list,
 * checking this folder's own models before descending into children. parseLogpointCountsString
 * writes an as-built point count into the folder in the subtree whose id matches each entry, then
 * turns leftover -1 counts into 0. Folders order by name ignoring case and behave as their name
 * when used as a CharSequence.
 */
package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * Retrofit's model for the folder in a JSON from Kuura server
 * that is also being used as a Room's entity to build and cache a file tree structure
 */
@Entity(tableName = "fileTree")
public class Folder implements Comparable<Folder>, CharSequence, Parcelable {
    /**
     * Room primary key, so the table holds one row per project id; it has no JSON mapping and is
     * not parcelled, so it must be set through setProjectId.
     */
    @PrimaryKey private int projectId;

    /**
     * Not written to the parcel, so an unparcelled Folder keeps this field's initial value.
     */
    @Expose @SerializedName("uuid")         private String uuid = "";
    @Expose @SerializedName("id")           public int id;
    @Expose @SerializedName("name")         public String name;
    @Expose @SerializedName("folders")      public List<Folder> folders = new ArrayList<>();
    @Expose @SerializedName("models")       public List<Model> models = new ArrayList<>();
    @Expose @SerializedName("layerCounts")  private LayerCounts layerCounts;

    /**
     * Not read from JSON; filled by parseLogpointCountsString. A value of -1 is reset to 0 by
     * setNumberInEmptyFolders.
     */
    private int numberOfAsBuiltPoints = 0;

    public Folder() {
    }

    /**
     * Pre-order walk: each id is followed by a comma, so the text always ends with one. Example:
     * folder 1 with children 2 (holding 3) and 4 gives "1,2,3,4,".
     */
    public void appendFolderIds(StringBuilder stringBuilder) {
        stringBuilder.append(this.id).append(",");
        for (Folder folder: this.folders) {
            folder.appendFolderIds(stringBuilder);
        }
    }

    /**
     * Returns the matching model's own folderId field, not this folder's id, checking this
     * folder's models before any child. A child result of -1 means "not found", so the search
     * continues; -1 is returned when no model in the subtree matches.
     */
    public int getFileFolderId(int modelId) {
        for (Model model : models) {
            if (model.id == modelId) return model.folderId;
        }
        for (Folder folder : folders) {
            int folderId = folder.getFileFolderId(modelId);
            if (folderId != -1) return folderId;
        }
        return -1;
    }

    /**
     * Recursively replaces -1 with 0 in this folder and every descendant; all other counts are
     * left as they are.
     */
    private void setNumberInEmptyFolders() {
        if (numberOfAsBuiltPoints == -1) numberOfAsBuiltPoints = 0;
        for (Folder folder: folders) {
            folder.setNumberInEmptyFolders();
        }
    }

    /**
     * Expects an entry like "\"111\":5"; the part before ":", with quotes removed, must equal
     * this id. Stops at the first folder that matches, searching
     * this folder before its children.
     */
    private boolean setNumberOfAsBuiltPointsInFolder(String folderString) {
        // Takes the text before the first colon; an entry with no colon makes substring throw
        // StringIndexOutOfBoundsException.
        String folderIdString = folderString.substring(0, folderString.indexOf(":"));
        // Quotes and surrounding spaces are stripped before comparing, so "\"111\"" matches id
        // 111.
        if (folderIdString.replace("\"", "").trim().equals(Integer.toString(id))) {
            // The rest after the colon must parse as an int; returning true stops the search in
            // this folder and in every caller up the recursion.
            numberOfAsBuiltPoints = Integer.parseInt(folderString.substring(folderString.indexOf(":") + 1));
            return true;
        } else {
            for (Folder folder : folders) {
                if (folder.setNumberOfAsBuiltPointsInFolder(folderString)) return true;
            }
        }
        return false;
    }

    public String getFolderIds() {
        StringBuilder stringBuilder = new StringBuilder();
        appendFolderIds(stringBuilder);
        return stringBuilder.toString();
    }

    /**
     * Same comma-separated id text as getFolderIds, wrapped by the Utils helper for use as a
     * request part.
     */
    public RequestBody getFolderIdsRequest() {
        return Utils.RequestBodyParser.Companion.parseString(getFolderIds());
    }

    public List<Folder> getFolders() {
        return this.folders;
    }

    @SuppressWarnings("unused")
    public int getId() {
        return this.id;
    }

    public LayerCounts getLayerCounts() {
        return layerCounts;
    }

    public List<Model> getModels() {
        return this.models;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns a name of the model/folder without the name of the parent folder.
     * In some cases model/folder's name contains this info, so we need to get rid of it.
     *
     * @return name without parent folder's name
     */
    @NotNull
    public String getNameWithoutParent() {
        // Keeps only the text after the last slash, e.g. "Area/Roads/Plan" becomes "Plan"; names
        // without a slash are returned unchanged.
        int lastSlashIndex = name.lastIndexOf("/");
        if (lastSlashIndex == -1) return name;
        else return this.name.substring(lastSlashIndex + 1);
    }

    public int getNumberOfAsBuiltPoints() {
        return numberOfAsBuiltPoints;
    }

    /**
     * Sums pointsLayers over every model in the whole subtree, so each model needs a non-null
     * layerCounts or this throws NullPointerException.
     */
    public int getNumberOfPoints() {
        int numberOfPoints = 0;
        for (Model model : models) {
            numberOfPoints += model.layerCounts.getPointsLayers();
        }
        for (Folder folder : folders) {
            numberOfPoints += folder.getNumberOfPoints();
        }
        return numberOfPoints;
    }

    @SuppressWarnings("unused")
    public List<Model> getOnlyMaps() {
        List<Model> onlyMaps = new ArrayList<>();
        for (Model model : models) {
            if (model.isMapFile()) onlyMaps.add(model);
        }
        return onlyMaps;
    }

    @SuppressWarnings("unused")
    public List<Model> getOnlyModels() {
        List<Model> onlyModels = new ArrayList<>();
        for (Model model : models) {
            if (model.isModel()) onlyModels.add(model);
        }
        return onlyModels;
    }

    @SuppressWarnings("unused")
    public List<Model> getOnlyPdfs() {
        List<Model> onlyPdfs = new ArrayList<>();
        for (Model model : models) {
            if (model.isPdfFile()) onlyPdfs.add(model);
        }
        return onlyPdfs;
    }

    public int getProjectId() {
        return projectId;
    }

    public RequestBody getProjectIdRequest() {
        return Utils.RequestBodyParser.Companion.parseString(Integer.toString(projectId));
    }

    public String getUuid() {
        return uuid;
    }

    private boolean hasMapModels() {
        if (models.isEmpty()) return false;
        for (Model model : models) {
            if (model.isMapFile()) return true;
        }
        return false;
    }

    private boolean hasMapModelsInSubFolders() {
        if (folders.isEmpty()) return false;
        for (Folder folder : folders) {
            // A child's own models are checked first; recursion goes deeper only into children
            // that have subfolders, so the whole subtree is covered.
            if (folder.hasMapModels()) return true;
            else if (!folder.getFolders().isEmpty() && folder.hasMapModelsInSubFolders()) return true;
        }
        return false;
    }

    public boolean hasMapsInSubFolders() {
        // Despite its name, this also counts map files directly in this folder.
        return hasMapModels() || hasMapModelsInSubFolders();
    }

    private boolean hasModels() {
        if (models.isEmpty()) return false;
        for (Model model : models) {
            if (model.isModel()) return true;
        }
        return false;
    }

    private boolean hasModelsInSubFolders() {
        if (folders.isEmpty()) return false;
        for (Folder folder : folders) {
            if (folder.hasModels()) return true;
            else if (!folder.getFolders().isEmpty() && folder.hasModelsInSubFolders()) return true;
        }
        return false;
    }

    public boolean hasModelsInFolders() {
        return hasModels() || hasModelsInSubFolders();
    }

    private boolean hasPdfFilesInSubFolders() {
        if (folders.isEmpty()) return false;
        for (Folder folder : folders) {
            if (folder.hasPdfs()) return true;
            else if (!folder.getFolders().isEmpty() && folder.hasPdfFilesInSubFolders()) return true;
        }
        return false;
    }

    private boolean hasPdfs() {
        if (models.isEmpty()) return false;
        for (Model model : models) {
            if (model.isPdfFile()) return true;
        }
        return false;
    }

    public boolean hasPdfsInFolders() {
        return hasPdfs() || hasPdfFilesInSubFolders();
    }

    /**
     * Parses string containing number of points in each folder in the model
     * e.g. "folderCounts":{"111":5,"222":5,"333":5,"444":5}
     * and sets number of points for the folder with specified id
     *
     * @param logpointsString -
     */
    public void parseLogpointCountsString(String logpointsString) {
        // 15 is the length of the marker folderCounts":{ so the start lands just after the brace;
        // the end is the first "}" anywhere in the string. Example:
        // "folderCounts":{"111":5,"222":3} yields "\"111\":5,\"222\":3", which splits into two
        // entries.
        int startingIndex = logpointsString.indexOf("folderCounts\":{") + 15;
        int endingIndex = logpointsString.indexOf("}");
        String substring = logpointsString.substring(startingIndex, endingIndex);
        for (String folderString : substring.split(",")) {
            // Empty entries are skipped, e.g. from "{}" where the split yields a single empty
            // string.
            if (!folderString.isEmpty()) setNumberOfAsBuiltPointsInFolder(folderString);
        }
        // Runs after all entries so any folder left at -1 reads as 0.
        setNumberInEmptyFolders();
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

    @SuppressWarnings("unused")
    public void setId(int id) {
        this.id = id;
    }

    public void setLayerCounts(LayerCounts layerCounts) {
        this.layerCounts = layerCounts;
    }

    public void setModels(List<Model> models) {
        this.models = models;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfAsBuiltPoints(int numberOfAsBuiltPoints) {
        this.numberOfAsBuiltPoints = numberOfAsBuiltPoints;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /* CharSequence start */
    @Override
    public char charAt(int index) {
        // CharSequence methods delegate to name, so they need a non-null name.
        return name.charAt(index);
    }

    @Override
    public int length() {
        return name.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return name.subSequence(start, end);
    }
    /* CharSequence end */

    @NonNull @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // projectId, uuid and numberOfAsBuiltPoints are not parcelled and come back with their
        // defaults.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.layerCounts, 0);
        // Written with writeTypedList and read with readTypedList; both sides must keep this order of
        // id, name, layerCounts, folders, models.
        dest.writeTypedList(this.folders);
        dest.writeTypedList(this.models);
    }

    @Ignore
    public Folder(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.layerCounts = in.readParcelable(LayerCounts.class.getClassLoader());
        this.folders = new ArrayList<>();
        // Uses this class's own CREATOR, so the whole subfolder tree is rebuilt recursively.
        in.readTypedList(this.folders, CREATOR);
        this.models = new ArrayList<>();
        in.readTypedList(this.models, Model.CREATOR);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel source) {
            return new Folder(source);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    @Override
    public int compareTo(@NonNull Folder folder) {
        // Case-insensitive name order: "alpha" sorts before "Beta".
        return this.name.compareToIgnoreCase(folder.name);
    }

    @Ignore
    public Folder(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
