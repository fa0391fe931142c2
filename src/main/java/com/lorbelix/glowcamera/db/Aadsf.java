package com.lorbelix.glowcamera.db;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable wrapper for a single name string; the read order in the constructor must match the
 * write order in writeToParcel.
 */
public class Aadsf implements Parcelable {
    private String name;

    /**
     * Reads fields in exactly the order writeToParcel wrote them.
     */
    protected Aadsf(Parcel in) {
        name = in.readString();
    }

    public static final Creator<Aadsf> CREATOR = new Creator<Aadsf>() {
        @Override
        public Aadsf createFromParcel(Parcel in) {
            return new Aadsf(in);
        }

        @Override
        public Aadsf[] newArray(int size) {
            return new Aadsf[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
    }
}
