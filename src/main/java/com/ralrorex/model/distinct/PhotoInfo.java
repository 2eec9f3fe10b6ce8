/*
 * Represents one picture, adding id, name, bucket and selection fields to the path, uri and type
 * inherited from BaseInfo. Defines equality and Parcel transfer for it.
 */
package com.ralrorex.model.distinct;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * PhotoInfo类，代表一张图片的实例
 */
public class PhotoInfo extends BaseInfo {
    public long id;// 图片id
    public String name;// 图片名字
    public String bucketId;// 图片相册ID
    public String bucketName;// 相册的名字
    public boolean status;//选中状态
    public boolean isCamera;// 是否打开照相（多选时，调用相机）

    /**
     * Objects built here start with type 1; a copy rebuilt from a parcel takes type from the
     * parcel instead.
     */
    public PhotoInfo() {
        super();
        type = 1;
    }

    /**
     * Compares by path when the other object's path is non-empty, otherwise by uri string when
     * both uris are set, and otherwise super.equals decides. For example, if the other path is
     * empty and both uris print the same string, the result is true even if the ids differ.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof PhotoInfo) {
            PhotoInfo info = (PhotoInfo) o;
            if (!TextUtils.isEmpty(info.path)) {
                // Only the other object's path is checked for emptiness; a null path on this
                // object makes the result false.
                return info.path.equals(path);
            } else if (info.uri != null && uri != null) {
                return info.uri.toString().equals(uri.toString());
            }
        }
        return super.equals(o);
    }

    public static final Creator<PhotoInfo> CREATOR = new Creator<PhotoInfo>() {
        @Override
        public PhotoInfo createFromParcel(Parcel in) {
            return new PhotoInfo(in);
        }

        @Override
        public PhotoInfo[] newArray(int size) {
            return new PhotoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.bucketId);
        dest.writeString(this.bucketName);
        dest.writeParcelable(this.uri, flags);
        dest.writeString(this.path);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCamera ? (byte) 1 : (byte) 0);
        dest.writeInt(this.type);
    }

    protected PhotoInfo(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.bucketId = in.readString();
        this.bucketName = in.readString();
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.path = in.readString();
        this.status = in.readByte() != 0;
        this.isCamera = in.readByte() != 0;
        this.type = in.readInt();
    }
}
