/*
 * Describes a local video for the publish flow and passes it between screens as a Parcelable. Both
 * normal constructors set type to 2 through the no-argument one, while the Parcel constructor
 * restores type from the parcel instead. writeToParcel covers this class's fields and the
 * inherited uri, path, type and duration, so all twelve values cross in one fixed order.
 */
package com.ralrorex.model.distinct;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A local video picked or recorded for publishing (type 2 in the rich-text editor): its media
 * store row, file path, size, duration in ms and selection state.
 */
public class VideoInfo extends BaseInfo {
    public int id;
    public String title;
    public String album;
    public String artist;
    public String displayName;
    public String mimeType;
    public long size;
    /**
     * The selection flag. It is parcelled as one byte, 1 for true and 0 for false, and read back
     * as byte != 0.
     */
    public boolean status;

    public VideoInfo() {
        type = 2;
    }

    public VideoInfo(int id, String title, String album, String artist, String displayName, String mimeType,
                     String path, long size, int duration, Uri uri) {
        // Calling this() first sets type to 2 before the other fields are assigned.
        this();
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.uri = uri;
    }

    /**
     * Does not call this(), so type comes from the parcel, not the default 2. A video parcelled
     * with another type keeps that type.
     */
    protected VideoInfo(Parcel in) {
        id = in.readInt();
        title = in.readString();
        album = in.readString();
        artist = in.readString();
        displayName = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        status = in.readByte() != 0;
        // The Uri needs its class loader. uri, path, type and duration are inherited and must be
        // read in the order writeToParcel writes them.
        uri = in.readParcelable(Uri.class.getClassLoader());
        path = in.readString();
        type = in.readInt();
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(artist);
        dest.writeString(displayName);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeParcelable(uri, flags);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<VideoInfo> CREATOR = new Parcelable.Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel source) {
            return new VideoInfo(source);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
