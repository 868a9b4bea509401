/*
 * Reminder record that Android Parcels can carry. It holds ids, a type name, start and end time
 * pairs, status ints, a nested RemindInfo and a nested ResultPetInfo. writeToParcel writes the
 * flat fields in declaration order and then the two nested Parcelables; the private Parcel
 * constructor reads them back in the same order. RemindInfo follows the same pattern with its own
 * CREATOR, which readParcelable finds by the class name stored in the parcel.
 */
package com.evdevel.petsay.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultRemind implements Parcelable {

	/**
	 * The id and time fields are longs, valid, deal and is_del are ints, and the strings are
	 * remind_type_name and ext; the read side must use matching types at each position.
	 */
	public long id;
	public long remind_id;
	public long remind_type_id;
	public String remind_type_name;
	public long start_remind_time;
	public long end_remind_time;
	public long start_execute_time;
	public long end_execute_time;
	public String ext;
	public int valid;
	public int deal;
	public long create_time;
	public long deal_time;
	public int is_del;
	public RemindInfo remind_info;
	public ResultPetInfo pet_info;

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
		dest.writeLong(this.remind_id);
		dest.writeLong(this.remind_type_id);
		dest.writeString(this.remind_type_name);
		dest.writeLong(this.start_remind_time);
		dest.writeLong(this.end_remind_time);
		dest.writeLong(this.start_execute_time);
		dest.writeLong(this.end_execute_time);
		dest.writeString(this.ext);
		dest.writeInt(this.valid);
		dest.writeInt(this.deal);
		dest.writeLong(this.create_time);
		dest.writeLong(this.deal_time);
		dest.writeInt(this.is_del);
		// writeParcelable stores the object's class name followed by its data, or a null marker,
		// so remind_info and pet_info may each be null.
		dest.writeParcelable(this.remind_info, 0);
		dest.writeParcelable(this.pet_info, flags);
	}

	/**
	 * Public no-argument constructor for building instances directly; unparcelling uses the
	 * private constructor through CREATOR.
	 */
	public ResultRemind() {}

	/**
	 * Reads in exactly the order writeToParcel writes; a mismatch would put values into the wrong
	 * fields.
	 */
	private ResultRemind(Parcel in) {
		this.id = in.readLong();
		this.remind_id = in.readLong();
		this.remind_type_id = in.readLong();
		this.remind_type_name = in.readString();
		this.start_remind_time = in.readLong();
		this.end_remind_time = in.readLong();
		this.start_execute_time = in.readLong();
		this.end_execute_time = in.readLong();
		this.ext = in.readString();
		this.valid = in.readInt();
		this.deal = in.readInt();
		this.create_time = in.readLong();
		this.deal_time = in.readLong();
		this.is_del = in.readInt();
		// readParcelable needs a class loader that can see RemindInfo to resolve the stored class
		// name and call that class's CREATOR.
		this.remind_info = in.readParcelable(RemindInfo.class
				.getClassLoader());
		// Same pattern for pet_info, which in turn unparcels its own user_info list.
		this.pet_info = in.readParcelable(ResultPetInfo.class.getClassLoader());
	}

	/**
	 * The framework finds this static field by the name CREATOR; newArray allocates typed
	 * ResultRemind arrays.
	 */
	public static final Parcelable.Creator<ResultRemind> CREATOR = new Parcelable.Creator<ResultRemind>() {
		public ResultRemind createFromParcel(Parcel source) {
			return new ResultRemind(source);
		}

		public ResultRemind[] newArray(int size) {
			return new ResultRemind[size];
		}
	};

	/**
	 * Nested Parcelable with the detail fields of a reminder: ids and ints first, then six text
	 * strings.
	 */
	public static class RemindInfo implements Parcelable {
		public long drug_type_id;
		public int sex;
		public int pregnancy;
		public int sick;
		public int necessary_level;
		public int is_period;
		public int period;
		public String handle;
		public String reason;
		public String purpose;
		public String notice;
		public String damage;
		public String explain;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(this.drug_type_id);
			dest.writeInt(this.sex);
			dest.writeInt(this.pregnancy);
			dest.writeInt(this.sick);
			dest.writeInt(this.necessary_level);
			dest.writeInt(this.is_period);
			dest.writeInt(this.period);
			dest.writeString(this.handle);
			dest.writeString(this.reason);
			dest.writeString(this.purpose);
			dest.writeString(this.notice);
			dest.writeString(this.damage);
			dest.writeString(this.explain);
		}

		/**
		 * Public no-argument constructor for direct building; the private Parcel constructor is
		 * reached only through CREATOR.
		 */
		public RemindInfo() {}

		/**
		 * Mirrors writeToParcel field for field, so any added field must go into both at the same
		 * position.
		 */
		private RemindInfo(Parcel in) {
			this.drug_type_id = in.readLong();
			this.sex = in.readInt();
			this.pregnancy = in.readInt();
			this.sick = in.readInt();
			this.necessary_level = in.readInt();
			this.is_period = in.readInt();
			this.period = in.readInt();
			this.handle = in.readString();
			this.reason = in.readString();
			this.purpose = in.readString();
			this.notice = in.readString();
			this.damage = in.readString();
			this.explain = in.readString();
		}

		/**
		 * Used by readParcelable in the outer class to rebuild remind_info from the parcel.
		 */
		public static final Parcelable.Creator<RemindInfo> CREATOR = new Parcelable.Creator<RemindInfo>() {
			public RemindInfo createFromParcel(Parcel source) {
				return new RemindInfo(source);
			}

			public RemindInfo[] newArray(int size) {
				return new RemindInfo[size];
			}
		};
	}
}
