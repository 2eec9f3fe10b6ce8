/*
 * Parcelable so it can cross process boundaries: writeToParcel writes the eight fields in a fixed
 * order, and the Parcel constructor, called through CREATOR, reads them back in that same order.
 * Setters fill it on the writing side; only the package name and user id have getters.
 */
package com.evrovan.passportsdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in passport user as stored on this device; PassportService hands it to other apps.
 */
public class LocalUserInfo implements Parcelable {
	private String packageName;
	private String accountType;
	private String avatarUrl;
	private int gender;
	/**
	 * A boxed Long so it can be null; it goes through writeValue and readValue, which carry a null
	 * across, unlike writeLong.
	 */
	private Long infoTime;
	private String sgid;
	private String uniqName;
	private String userId;

	public LocalUserInfo() {
	}

	/**
	 * Reads must match writeToParcel field for field; adding, removing or reordering a field on
	 * one side only misreads every field after it.
	 */
	protected LocalUserInfo(Parcel in) {
		packageName = in.readString();
		accountType = in.readString();
		avatarUrl = in.readString();
		gender = in.readInt();
		// The cast holds because writeValue stored a Long or a null.
		infoTime = (Long) in.readValue(Long.class.getClassLoader());
		sgid = in.readString();
		uniqName = in.readString();
		userId = in.readString();
	}

	public static final Creator<LocalUserInfo> CREATOR = new Creator<LocalUserInfo>() {
		@Override
		public LocalUserInfo createFromParcel(Parcel in) {
			return new LocalUserInfo(in);
		}

		@Override
		public LocalUserInfo[] newArray(int size) {
			return new LocalUserInfo[size];
		}
	};

	@Override
	public int describeContents() {
		// 0: the parcel carries no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(accountType);
		dest.writeString(avatarUrl);
		dest.writeInt(gender);
		dest.writeValue(infoTime);
		dest.writeString(sgid);
		dest.writeString(uniqName);
		dest.writeString(userId);
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setInfoTime(Long infoTime) {
		this.infoTime = infoTime;
	}

	public void setSgid(String sgid) {
		this.sgid = sgid;
	}

	public void setUniqName(String uniqName) {
		this.uniqName = uniqName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
