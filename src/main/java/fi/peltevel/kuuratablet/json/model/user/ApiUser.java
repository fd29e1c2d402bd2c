/*
 * Holds a user's name as Gson parses it. It extends BaseObservable so data-binding layouts can
 * bind to the name, and it is Parcelable so it can be passed between components.
 */
package fi.peltevel.kuuratablet.json.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiUser extends BaseObservable implements Parcelable {


    @SerializedName("username")
    @Expose
    @Bindable
    public String username;

    public ApiUser() {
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
        // The single string written here is the one the Parcel constructor reads back.
        dest.writeString(this.username);
    }

    public ApiUser(Parcel in) {
        this.username = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild an ApiUser; newArray only allocates an empty
     * array.
     */
    public static final Creator<ApiUser> CREATOR = new Creator<ApiUser>() {
        @Override
        public ApiUser createFromParcel(Parcel source) {
            return new ApiUser(source);
        }

        @Override
        public ApiUser[] newArray(int size) {
            return new ApiUser[size];
        }
    };
}
