package com.lorbelix.glowcamera.activity.vo.sounds;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Item data for one sound entry: a background image string, a lock state and an int flag.
 */
public class SoundsItemVo implements Parcelable {
    private String imagesBg;
    private boolean isLock;
    private int flag;

    /**
     * The lock state is stored as given; nothing here checks or changes it.
     */
    public SoundsItemVo(String imgsBg, boolean isLock, int flag) {

        this.imagesBg = imgsBg;
        this.isLock = isLock;
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getImagesBg() {
        return imagesBg;
    }

    public void setImagesBg(String imgsBg) {
        this.imagesBg = imgsBg;
    }

    public boolean isLock() {
        return isLock;
    }

    public void setLock(boolean lock) {
        isLock = lock;
    }

    /**
     * Reads the image string, then one byte for the lock state (any non-zero byte counts as
     * locked), then the flag.
     */
    protected SoundsItemVo(Parcel in) {
        imagesBg = in.readString();
        isLock = in.readByte() != 0;
        flag = in.readInt();
    }

    /**
     * Writes the string first, the lock state as a single 1 or 0 byte and then the flag, in the
     * order the Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagesBg);
        dest.writeByte((byte) (isLock ? 1 : 0));
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable factory used by the system to rebuild items and arrays of items.
     */
    public static final Creator<SoundsItemVo> CREATOR = new Creator<SoundsItemVo>() {
        @Override
        public SoundsItemVo createFromParcel(Parcel in) {
            return new SoundsItemVo(in);
        }

        @Override
        public SoundsItemVo[] newArray(int size) {
            return new SoundsItemVo[size];
        }
    };
}
