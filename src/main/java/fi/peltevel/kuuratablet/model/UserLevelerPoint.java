/*
 * Carries a leveler point: the alignment, folder and model ids it belongs to, a station, the a, b
 * and z values, a geoid flag, a point number and a code. It can be passed between Android
 * components as a Parcelable and serialized with Gson through the exposed fields.
 */
package fi.peltevel.kuuratablet.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserLevelerPoint implements Parcelable {
    public static final Parcelable.Creator<UserLevelerPoint> CREATOR
            = new Parcelable.Creator<UserLevelerPoint>() {
        @Override
        public UserLevelerPoint createFromParcel(Parcel in) {
            return new UserLevelerPoint(in);
        }

        @Override
        public UserLevelerPoint[] newArray(int size) {
            return new UserLevelerPoint[size];
        }
    };

    @Expose
    @SerializedName("alignmentId")
    public int alignmentId;

    @Expose
    @SerializedName("folderId")
    public int folderId;

    @Expose
    @SerializedName("modelId")
    public int modelId;

    @Expose
    @SerializedName("station")
    public double station;

    @Expose
    @SerializedName("a")
    public double a;

    @Expose
    @SerializedName("b")
    public double b;

    @Expose
    @SerializedName("z")
    public double z;

    @Expose
    @SerializedName("geoid")
    public boolean geoid;

    @Expose
    @SerializedName("pointNumber")
    public String pointNumber;

    @Expose
    @SerializedName("code")
    public String code;

    public UserLevelerPoint() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later value.
     */
    public UserLevelerPoint(Parcel in) {
        alignmentId = in.readInt();
        folderId = in.readInt();
        modelId = in.readInt();
        station = in.readDouble();
        a = in.readDouble();
        b = in.readDouble();
        z = in.readDouble();
        // The boolean travels as one byte, 1 for true and 0 for false.
        geoid = in.readByte() != 0;
        pointNumber = in.readString();
        code = in.readString();
    }

    /**
     * A point counts as valid only when all three ids are non-zero, so a default-constructed
     * instance is invalid.
     */
    public boolean isValid() {
        return alignmentId != 0 && modelId != 0 && folderId != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(alignmentId);
        dest.writeInt(folderId);
        dest.writeInt(modelId);
        dest.writeDouble(station);
        dest.writeDouble(a);
        dest.writeDouble(b);
        dest.writeDouble(z);
        dest.writeByte((byte) (geoid ? 1 : 0));
        dest.writeString(pointNumber);
        dest.writeString(code);
    }
}
