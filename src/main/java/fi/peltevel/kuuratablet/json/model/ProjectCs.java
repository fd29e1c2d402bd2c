/*
 * Holds a project's coordinate system as Gson reads it from the server, stores it in a Room table
 * keyed by projectId, and passes it between Android components as a Parcelable. The system is
 * given in one of two modes. When proj4 is true it is a proj4 definition string; otherwise it is
 * an SR identifier. A height system identifier sits beside either one. isValid checks only the
 * field of the active mode. setMockCSETRSGK25 fills in a fixed definition, and the nested listener
 * reports whether loading one succeeded or failed.
 */
package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import fi.peltevel.kuuratablet.context.ContextInterface;
import fi.peltevel.kuuratablet.model.ServerResponse;

@Entity(tableName = "projectCSs")
public class ProjectCs extends ServerResponse implements Parcelable {

    @PrimaryKey
    private int projectId;
    @SerializedName("proj4")
    @Expose
    private boolean proj4;
    @SerializedName("name")
    @Expose
    private String name = "";
    @SerializedName("proj4Text")
    @Expose
    private String proj4Text = "";
    @SerializedName("dorradorSrIdentifier")
    @Expose
    private String dorradorSrIdentifier = "";
    @SerializedName("dorradorHeightSystemIdentifier")
    @Expose
    private String dorradorHeightSystemIdentifier = "";


    // Values for the mock ETRS-GK25 coordinate system
    @Ignore
    private final String csNameGK25 = "ETRS-GK25";
    @Ignore
    private final String gk25Proj = "+proj=tmerc +lat_0=0 +lon_0=25 +k=1 +x_0=25500000 +y_0=0 " +
            "+ellps=GRS80 +towgs84=0,0,0,0,0,0,0 +units=m +no_defs";
    @Ignore
    private final String n2000 = "N2000";

    public String getDorradorHeightSystemIdentifier() {
        return dorradorHeightSystemIdentifier;
    }

    public String getDorradorSrIdentifier() {
        return dorradorSrIdentifier;
    }

    public String getName() {
        return name;
    }

    public String getProj4Text() {
        return proj4Text;
    }

    public int getProjectId() {
        return projectId;
    }

    public boolean isProj4() {
        return proj4;
    }

    /**
     * Only the field the chosen mode uses must be non-empty: proj4Text when proj4 is true,
     * otherwise dorradorSrIdentifier. A null there would throw instead of counting as invalid.
     */
    public boolean isValid() {
        if (isProj4()) {
            return !proj4Text.isEmpty();
        } else {
            return !dorradorSrIdentifier.isEmpty();
        }
    }

    public void setDorradorHeightSystemIdentifier(String dorradorHeightSystemIdentifier) {
        this.dorradorHeightSystemIdentifier = dorradorHeightSystemIdentifier;
    }

    public void setDorradorSrIdentifier(String dorradorSrIdentifier) {
        this.dorradorSrIdentifier = dorradorSrIdentifier;
    }

    /**
     * Fills in a fixed ETRS-GK25 proj4 definition with N2000 heights; projectId and
     * dorradorSrIdentifier are left unchanged, and isValid passes because proj4Text is set.
     */
    public void setMockCSETRSGK25() {
        setName(csNameGK25);
        setProj4(true);
        setProj4Text(gk25Proj);
        setDorradorHeightSystemIdentifier(n2000);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProj4(boolean proj4) {
        this.proj4 = proj4;
    }

    public void setProj4Text(String proj4Text) {
        this.proj4Text = proj4Text;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    @Override
    public String toString() {
        return "ProjectCs{" +
                ", name='" + name + '\'' +
                ", proj4=" + proj4 +
                ", proj4Text='" + proj4Text + '\'' +
                ", dorradorSrIdentifier='" + dorradorSrIdentifier + '\'' +
                ", dorradorHeightSystemIdentifier='" + dorradorHeightSystemIdentifier + '\'' +
                '}';
    }


    /**
     * Room is told to skip this constructor and use the no-argument one. proj4 stays false here,
     * so isValid judges the object by sr.
     */
    @Ignore
    public ProjectCs(String name, String value, String sr) {
        this.name = name;
        this.proj4Text = value;
        this.dorradorSrIdentifier = sr;
    }

    /**
     * Parcelable interface implementation
     */
    private ProjectCs(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them, because a Parcel is read
        // back sequentially. A change to one method must be mirrored in the other.
        name = in.readString();
        proj4 = in.readByte() != 0;
        proj4Text = in.readString();
        dorradorSrIdentifier = in.readString();
        dorradorHeightSystemIdentifier = in.readString();
    }


    /**
     * Android calls createFromParcel to rebuild an instance; newArray only allocates an empty
     * array.
     */
    public static final Creator<ProjectCs> CREATOR = new Creator<ProjectCs>() {
        @Override
        public ProjectCs createFromParcel(Parcel in) {
            return new ProjectCs(in);
        }

        @Override
        public ProjectCs[] newArray(int size) {
            return new ProjectCs[size];
        }
    };

    public ProjectCs() {

    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        // The flag travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte((byte) (proj4 ? 1 : 0));
        dest.writeString(proj4Text);
        dest.writeString(dorradorSrIdentifier);
        dest.writeString(dorradorHeightSystemIdentifier);
    }

    /**
     * Listener for loading ProjectCs
     */
    public interface OnProjectCsLoadedListener extends ContextInterface {
        /**
         * Receives the loaded coordinate system; onProjectCsLoadingFailed is the alternative
         * outcome.
         */
        void onProjectCsLoaded(ProjectCs projectCs);

        void onProjectCsLoadingFailed();
    }
}
