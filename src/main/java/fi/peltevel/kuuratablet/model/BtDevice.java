/*
 * Holds a Bluetooth device's name and MAC address and is sorted and shown by name. compareTo
 * orders case-insensitively, and the CharSequence methods and toString all delegate to mName.
 */
package fi.peltevel.kuuratablet.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BtDevice implements Comparable<BtDevice>, CharSequence {
    @Expose
    @SerializedName("name")
    public String mName;

    @Expose
    @SerializedName("macAddress")
    public String mMacAddress;

    public BtDevice() {

    }

    public BtDevice(String name, String macAddress) {
        mName = name;
        mMacAddress = macAddress;
    }

    @Override
    public int compareTo(BtDevice device) {
        // mName must be non-null here and in the CharSequence methods. "alpha" and "Alpha" compare
        // as equal.
        return mName.compareToIgnoreCase(device.mName);
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getName() {
        return mName;
    }

    @Override
    public char charAt(int index) {
        return mName.charAt(index);
    }

    @Override
    public int length() {
        return mName.length();
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return mName.subSequence(start, end);
    }

    @Override
    public String toString() {
        return mName;
    }
}
