/*
 * Carries a login reply's two flags, status and login, and passes them through a Parcel as one
 * byte each, written and read in that order.
 */
package fi.dorrador.infrakitlib.json.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginResponse implements Parcelable {

    public boolean status;
    public boolean login;

    @Override public String toString() {
        return "LoginResponse{" + "status=" + status + ", login=" + login + '}';
    }

    /**
     * Any nonzero byte reads as true, and writeToParcel writes only 1 or 0.
     */
    public LoginResponse(Parcel in) {
        status = in.readByte() != 0;
        login = in.readByte() != 0;
    }

    @Override public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (status ? 1 : 0));
        parcel.writeByte((byte) (login ? 1 : 0));
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Parcel calls this CREATOR when it unpacks a LoginResponse.
     */
    public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {
        @Override public LoginResponse createFromParcel(Parcel in) {
            return new LoginResponse(in);
        }

        @Override public LoginResponse[] newArray(int size) {
            return new LoginResponse[size];
        }
    };
}
