/*
 * Carries one name string across a Parcel: writeToParcel writes it and the Parcel constructor,
 * called from CREATOR, reads it back in the same order, so adding a field means changing both.
 */
package com.lorbelix.glowcamera.db;

import android.os.Parcel;
import android.os.Parcelable;

public class NameItem implements Parcelable {
    private String name;

    protected NameItem(Parcel in) {
        name = in.readString();
    }

    public static final Creator<NameItem> CREATOR = new Creator<NameItem>() {
        @Override
        public NameItem createFromParcel(Parcel in) {
            return new NameItem(in);
        }

        @Override
        public NameItem[] newArray(int size) {
            return new NameItem[size];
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
