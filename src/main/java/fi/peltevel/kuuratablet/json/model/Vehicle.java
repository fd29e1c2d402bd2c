/*
 * Holds one vehicle as Gson parses it from the server and lets it be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, since a Parcel carries no field names and is read back position by position.
 */
package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Vehicle implements Parcelable {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("position")
    @Expose
    public Position position;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("iconImage")
    @Expose
    public String iconImage;
    @SerializedName("station")
    @Expose
    public double station;
    @SerializedName("driverName")
    @Expose
    public String driverName;
    @SerializedName("driverPhone")
    @Expose
    public String driverPhone;
    @SerializedName("type")
    @Expose
    public int type;
    @SerializedName("reportAlert")
    @Expose
    public boolean reportAlert;
    @SerializedName("reportAge")
    @Expose
    public double reportAge;
    @SerializedName("onHold")
    @Expose
    public boolean onHold;

    public Vehicle() {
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
        dest.writeInt(this.id);
        // Position is written as a nested Parcelable, so the constructor must read it back at this
        // same point.
        dest.writeParcelable(this.position, flags);
        dest.writeString(this.name);
        dest.writeString(this.iconImage);
        dest.writeDouble(this.station);
        dest.writeString(this.driverName);
        dest.writeString(this.driverPhone);
        dest.writeInt(this.type);
        // Each boolean travels as a byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.reportAlert ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.reportAge);
        dest.writeByte(this.onHold ? (byte) 1 : (byte) 0);
    }

    public Vehicle(Parcel in) {
        this.id = in.readInt();
        // Position's class loader is passed so the nested Parcelable's class can be found while
        // unparceling.
        this.position = in.readParcelable(Position.class.getClassLoader());
        this.name = in.readString();
        this.iconImage = in.readString();
        this.station = in.readDouble();
        this.driverName = in.readString();
        this.driverPhone = in.readString();
        this.type = in.readInt();
        this.reportAlert = in.readByte() != 0;
        this.reportAge = in.readDouble();
        this.onHold = in.readByte() != 0;
    }

    /**
     * Android calls createFromParcel to rebuild a Vehicle; newArray only allocates an empty array.
     */
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel source) {
            return new Vehicle(source);
        }

        @Override
        public Vehicle[] newArray(int size) {
            return new Vehicle[size];
        }
    };
}
