/*
 * Describes one image bucket through public fields and makes it Parcelable; writeToParcel and the
 * Parcel constructor must keep the same field sequence.
 */
package com.ralrorex.model.distinct;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片目录
 */
public class PhotoBucket implements Parcelable {
    public String id;
    public String name;
    public int count;
    public String mimeType;
    public Uri thumbnailUri;

    public static final Creator<PhotoBucket> CREATOR = new Creator<PhotoBucket>() {
        @Override
        public PhotoBucket createFromParcel(Parcel in) {
            return new PhotoBucket(in);
        }

        @Override
        public PhotoBucket[] newArray(int size) {
            return new PhotoBucket[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, name, count, mimeType, then thumbnailUri. The constructor reads in exactly this
     * sequence, so both sides must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.count);
        dest.writeString(this.mimeType);
        dest.writeParcelable(this.thumbnailUri, flags);
    }

    public PhotoBucket() {
    }

    protected PhotoBucket(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.count = in.readInt();
        this.mimeType = in.readString();
        // Uri is Parcelable and is read back with its own class loader; a null Uri round-trips as
        // null.
        this.thumbnailUri = in.readParcelable(Uri.class.getClassLoader());
    }
}
