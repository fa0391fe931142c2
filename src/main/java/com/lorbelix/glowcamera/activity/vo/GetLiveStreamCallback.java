/*
 * Carries a Uri and an int drawable value between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must keep the same field order: the Uri first, then the
 * int.
 */
package com.lorbelix.glowcamera.activity.vo;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class GetLiveStreamCallback implements Parcelable {

	public GetLiveStreamCallback(Uri directSource, int drawable) {
		this.directSource = directSource;
		this.drawable = drawable;
	}
 
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(directSource, flags);
		dest.writeInt(drawable);
	}
 
	protected GetLiveStreamCallback(Parcel in) {
		// Reads in the order writeToParcel wrote, rebuilding the Uri through Uri's class loader
		// and then reading the int; changing the order on one side alone breaks unparceling.
		directSource = in.readParcelable(Uri.class.getClassLoader());
		drawable = in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}
 
	/**
	 * Android uses this to rebuild instances from a Parcel and to size typed arrays of them.
	 */
	public static final Creator<GetLiveStreamCallback> CREATOR = new Creator<GetLiveStreamCallback>() {
		@Override
		public GetLiveStreamCallback createFromParcel(Parcel source) {
			return new GetLiveStreamCallback(source);
		}

		@Override
		public GetLiveStreamCallback[] newArray(int size) {
			return new GetLiveStreamCallback[size];
		}
	};

	private Uri directSource;
	private int drawable;

	public Uri getDirectSource() {
		return directSource;
	}

	public void setDirectSource(Uri directSource) {
		this.directSource = directSource;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
}
