package fi.peltevel.kuuratablet.json.model;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.context.ContextInterface;

import java.util.List;

/**
 * A project the user can open. Parsed from the legacy project list and from the per-project info
 * endpoint, and stored in the projects table. The table is keyed by uuid; baseUrl is not part of
 * the JSON but is set by the client to the backend the project was loaded from.
 * <p>
 * The project shows as its name, so an array of projects can be handed to a list dialog as
 * CharSequences; the CharSequence methods throw while name is null.
 */
@Entity(tableName = "projects")
public class Project implements CharSequence {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("reportsEnabled")
    @Expose
    private boolean reportsEnabled;
    @SerializedName("uuid")
    @Expose
    @PrimaryKey
    @NonNull
    private String uuid = "";
    /**
     * Not ignored by Room, so it is stored in the table, unlike organization.
     */
    private String baseUrl;

    /**
     * Not stored in the database, so it is only known for projects loaded from the server in this
     * run.
     */
    @SerializedName("organization")
    @Expose
    @Ignore
    private Organization organization;

    /**
     * The no-argument constructor is used by Room and Gson, which then fill the fields.
     */
    public Project() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isReportsEnabled() {
        return reportsEnabled;
    }

    public void setReportsEnabled(boolean reportsEnabled) {
        this.reportsEnabled = reportsEnabled;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public void setUuid(@NonNull String uuid) {
        this.uuid = uuid;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public Organization getOrganization() {
        return organization;
    }

    public void setOrganization(Organization organization) {
        this.organization = organization;
    }

    /* CharSequence start */
    @Override
    public int length() {
        return name.length();
    }

    @Override
    public char charAt(int index) {
        return name.charAt(index);
    }

    @NonNull
    @Override
    public CharSequence subSequence(int start, int end) {
        return name.subSequence(start, end);
    }
    /* CharSequence end */

    @NonNull
    @Override
    public String toString() {
        // List dialogs show the project by this text.
        return name;
    }

    /**
     * Receives the project list, loaded from the server or the local database.
     */
    public interface OnProjectsLoadedListener extends ContextInterface {
        void onProjectsLoaded(List<Project> projects);

        /**
         * Called in place of onProjectsLoaded when the list could not be loaded.
         */
        void onProjectLoadingFailed();

        /**
         * Shown while the list is fetched from the server with nothing stored locally yet.
         */
        void setLoadingIndicator(boolean show);
    }
}
