/*
 * Holds an app version record (app name, status flag, version number, release time) and lets it be
 * written to and rebuilt from an Android Parcel. The Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, so the two must change together.
 */
package fi.peltevel.kuuratablet.json.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Retrofit's model for App version JSON
 */
public class AppVersion implements Parcelable {

    private String app;
    private boolean status;
    private int version;
    private Date releaseTimestamp;

    public String getApp() {
        return app;
    }

    public Date getReleaseTimestamp() {
        return releaseTimestamp;
    }

    public int getVersion() {
        return version;
    }

    public boolean isStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes into the parcel as one byte, 1 or 0; reading treats any non-zero byte
        // as true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeInt(this.version);
        // A null release time is written as the sentinel -1, and the Parcel constructor maps -1
        // back to null; any other value is the Date's milliseconds since the epoch.
        dest.writeLong(this.releaseTimestamp != null ? this.releaseTimestamp.getTime() : -1);
        dest.writeString(this.app);
    }

    public AppVersion(Parcel in) {
        this.status = in.readByte() != 0;
        this.version = in.readInt();
        long tmpReleaseTimestamp = in.readLong();
        this.releaseTimestamp = tmpReleaseTimestamp == -1 ? null : new Date(tmpReleaseTimestamp);
        this.app = in.readString();
    }

    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator<AppVersion>() {
        @Override
        public AppVersion createFromParcel(Parcel source) {
            return new AppVersion(source);
        }

        @Override
        public AppVersion[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    public AppVersion() {
    }
}
