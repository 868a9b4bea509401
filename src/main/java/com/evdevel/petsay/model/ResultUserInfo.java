/*
 * Parcelable user record holding a uid, uname and five avatar strings. ResultPetInfo uses its
 * CREATOR to rebuild user_info lists, so the layout here also shapes the pet parcels.
 */
package com.evdevel.petsay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultUserInfo implements Parcelable {

	public long uid;
	public String uname;
	public String avatar_original;
	public String avatar_big;
	public String avatar_middle;
	public String avatar_small;
	public String avatar_tiny;

	/**
	 * Returns 0 because no field carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.uid);
		dest.writeString(this.uname);
		dest.writeString(this.avatar_original);
		dest.writeString(this.avatar_big);
		dest.writeString(this.avatar_middle);
		dest.writeString(this.avatar_small);
		dest.writeString(this.avatar_tiny);
	}

	/**
	 * Public no-argument constructor for direct building; unparcelling goes through the private
	 * constructor.
	 */
	public ResultUserInfo() {}

	/**
	 * Reads the long uid and then the six strings in the exact sequence writeToParcel uses.
	 */
	private ResultUserInfo(Parcel in) {
		this.uid = in.readLong();
		this.uname = in.readString();
		this.avatar_original = in.readString();
		this.avatar_big = in.readString();
		this.avatar_middle = in.readString();
		this.avatar_small = in.readString();
		this.avatar_tiny = in.readString();
	}

	/**
	 * Used by createTypedArrayList in ResultPetInfo and by the framework whenever a ResultUserInfo
	 * is unparcelled on its own.
	 */
	public static final Parcelable.Creator<ResultUserInfo> CREATOR = new Parcelable.Creator<ResultUserInfo>() {
		public ResultUserInfo createFromParcel(Parcel source) {
			return new ResultUserInfo(source);
		}

		public ResultUserInfo[] newArray(int size) {
			return new ResultUserInfo[size];
		}
	};
}
