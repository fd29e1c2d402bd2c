/*
 * Carries an AppVersion as a Parcelable. The nested AppVersion is written as a parcelable and read
 * back in the Parcel constructor with AppVersion's own class loader.
 */
package fi.peltevel.kuuratablet.message;

import android.os.Parcel;
import android.os.Parcelable;

import fi.peltevel.kuuratablet.json.model.AppVersion;

public class AppVersionMessage implements Parcelable {
    private AppVersion appVersion;

    public AppVersionMessage(final AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    public int getAppVersion() {
        return appVersion.getVersion();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Flags go in as 0, not as the incoming flags. The Parcel constructor reads back exactly
        // this one value.
        dest.writeParcelable(appVersion, 0);
    }

    public AppVersionMessage(final Parcel in) {
        appVersion = in.readParcelable(AppVersion.class.getClassLoader());
    }

    public static final Creator<AppVersionMessage> CREATOR = new Creator<AppVersionMessage>() {
        @Override
        public AppVersionMessage createFromParcel(Parcel in) {
            return new AppVersionMessage(in);
        }

        @Override
        public AppVersionMessage[] newArray(int size) {
            return new AppVersionMessage[size];
        }
    };
}
