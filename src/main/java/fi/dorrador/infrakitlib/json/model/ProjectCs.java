/*
 * Holds a project's cs description: a status flag, a name, a proj4 flag with its proj4 text, and
 * two Dorrador identifier strings, with getters and setters for each. The only declared
 * constructor is private and reads a Parcel, so the class has no default constructor. Outside the
 * class, new instances come only through CREATOR. The string fields default to null and may stay
 * null, which toString prints as null.
 */
package fi.dorrador.infrakitlib.json.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProjectCs implements Parcelable {
    /**
     * Unlike the other fields this one is public, so callers can set it directly as well as
     * through setStatus.
     */
    public boolean status;
    private String name;
    private boolean proj4;
    private String proj4Text;
    private String dorradorSrIdentifier;
    private String dorradorHeightSystemIdentifier;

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

    public boolean isProj4() {
        return proj4;
    }

    public boolean isStatus() {
        return status;
    }

    public void setDorradorHeightSystemIdentifier(String dorradorHeightSystemIdentifier) {
        this.dorradorHeightSystemIdentifier = dorradorHeightSystemIdentifier;
    }

    public void setDorradorSrIdentifier(String dorradorSrIdentifier) {
        this.dorradorSrIdentifier = dorradorSrIdentifier;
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

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override public String toString() {
        return "ProjectCs{" +
                "status=" + status +
                ", name='" + name + '\'' +
                ", proj4=" + proj4 +
                ", proj4Text='" + proj4Text + '\'' +
                ", dorradorSrIdentifier='" + dorradorSrIdentifier + '\'' +
                ", dorradorHeightSystemIdentifier='" + dorradorHeightSystemIdentifier + '\'' +
                '}';
    }

    /**
     * Reads in the order writeToParcel writes: status, name, proj4, proj4Text, then the two
     * identifiers. Booleans come back from single bytes, and any nonzero byte reads as true.
     */
    private ProjectCs(Parcel in) {
        status = in.readByte() != 0;
        name = in.readString();
        proj4 = in.readByte() != 0;
        proj4Text = in.readString();
        dorradorSrIdentifier = in.readString();
        dorradorHeightSystemIdentifier = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as 1 or 0 bytes, and strings may be null. Keep this order in step with the
     * constructor.
     */
    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (status ? 1 : 0));
        parcel.writeString(name);
        parcel.writeByte((byte) (proj4 ? 1 : 0));
        parcel.writeString(proj4Text);
        parcel.writeString(dorradorSrIdentifier);
        parcel.writeString(dorradorHeightSystemIdentifier);
    }

    /**
     * The methods are in the class, so CREATOR can call the private Parcel constructor.
     */
    public static final Creator<ProjectCs> CREATOR = new Creator<ProjectCs>() {
        @Override public ProjectCs createFromParcel(Parcel in) {return new ProjectCs(in);}

        @Override
        public ProjectCs[] newArray(int size) {return new ProjectCs[size];}
    };

}
