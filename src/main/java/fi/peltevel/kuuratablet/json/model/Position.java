/*
 * Holds one position fix as public fields that Gson fills by their JSON names, converts it to a
 * Maps LatLng for drawing, and copies the four fields through a Parcel and back in one fixed
 * order.
 */
package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A vehicle's last reported position, parsed from server JSON as part of Vehicle and passed
 * between Android components as a Parcelable.
 */
public class Position implements Parcelable {

    @SerializedName("lat")
    @Expose
    public double lat;
    @SerializedName("lon")
    @Expose
    public double lon;
    /**
     * Epoch milliseconds of the report.
     */
    @SerializedName("timestamp")
    @Expose
    public long timestamp;
    @SerializedName("activeModelName")
    @Expose
    public String activeModelName;

    public Position() {
    }

    /**
     * A new LatLng is built from the stored fields on each call; its constructor clamps latitude
     * to -90..90 and wraps longitude into -180..180.
     */
    public LatLng toLatLng() {
        return new LatLng(lat, lon);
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
        // The order lat, lon, timestamp, activeModelName must match the reads in Position(Parcel);
        // changing it on one side alone shifts every later value.
        dest.writeDouble(this.lat);
        dest.writeDouble(this.lon);
        dest.writeLong(this.timestamp);
        dest.writeString(this.activeModelName);
    }

    public Position(Parcel in) {
        this.lat = in.readDouble();
        this.lon = in.readDouble();
        this.timestamp = in.readLong();
        this.activeModelName = in.readString();
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
