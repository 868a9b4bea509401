/*
 * Pet record that Android Parcels can carry between components. writeToParcel writes every field
 * in declaration order, and the private Parcel constructor reads them back in that same order;
 * CREATOR is the entry point the framework uses to call that constructor. The user_info list is
 * written as a typed list of ResultUserInfo, which is itself Parcelable. Since a Parcel holds no
 * field names, adding or reordering a field means changing both methods the same way.
 */
package com.evdevel.petsay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ResultPetInfo implements Parcelable {

	public long id;
	public String name;
	public String avatar_original;
	public String avatar_big;
	public String avatar_middle;
	public String avatar_small;
	public String avatar_tiny;
	public long birthday;
	public int sex;
	public long pet_type_id;
	public String pet_type_name;
	public String autograph;
	public int weight;
	public int height;
	public int length;
	public int sick;
	public int pregnancy;
	public List<ResultUserInfo> user_info;

	/**
	 * Returns 0 because no field carries a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeString(this.name);
		dest.writeString(this.avatar_original);
		dest.writeString(this.avatar_big);
		dest.writeString(this.avatar_middle);
		dest.writeString(this.avatar_small);
		dest.writeString(this.avatar_tiny);
		dest.writeLong(this.birthday);
		dest.writeInt(this.sex);
		dest.writeLong(this.pet_type_id);
		dest.writeString(this.pet_type_name);
		dest.writeString(this.autograph);
		dest.writeInt(this.weight);
		dest.writeInt(this.height);
		dest.writeInt(this.length);
		dest.writeInt(this.sick);
		dest.writeInt(this.pregnancy);
		// writeTypedList writes a marker for a null list, and createTypedArrayList then gives back
		// null, so a missing user_info survives the round trip.
		dest.writeTypedList(user_info);
	}

	public ResultPetInfo() {}

	/**
	 * Private so that unparcelling goes through CREATOR; the public no-argument constructor stays
	 * for building instances directly.
	 */
	private ResultPetInfo(Parcel in) {
		this.id = in.readLong();
		this.name = in.readString();
		this.avatar_original = in.readString();
		this.avatar_big = in.readString();
		this.avatar_middle = in.readString();
		this.avatar_small = in.readString();
		this.avatar_tiny = in.readString();
		this.birthday = in.readLong();
		this.sex = in.readInt();
		this.pet_type_id = in.readLong();
		this.pet_type_name = in.readString();
		this.autograph = in.readString();
		this.weight = in.readInt();
		this.height = in.readInt();
		this.length = in.readInt();
		this.sick = in.readInt();
		this.pregnancy = in.readInt();
		// Relies on ResultUserInfo.CREATOR to rebuild each element, so that class's parcel layout
		// is part of this one.
		this.user_info = in.createTypedArrayList(ResultUserInfo.CREATOR);
	}

	public static final Parcelable.Creator<ResultPetInfo> CREATOR = new Parcelable.Creator<ResultPetInfo>() {
		public ResultPetInfo createFromParcel(Parcel source) {
			return new ResultPetInfo(source);
		}

		public ResultPetInfo[] newArray(int size) {
			return new ResultPetInfo[size];
		}
	};
}
