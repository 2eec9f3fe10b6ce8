/*
 * Describes one part of editable content (an int type, an optional Uri, text, a hint flag and a
 * duration) with public fields that callers set directly. It parcels them in a fixed order that
 * the Parcel constructor reads back.
 */
package com.ralrorex.model.distinct;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class EditComponent implements Parcelable {
    /**
     * A plain int code with no constants or checks in this class.
     */
    public int type;


    public Uri uri;
    public String content;
    public boolean isHint = false;
    public int duration;


    public EditComponent() {
    }

    /**
     * Reads type, content, uri, the hint byte and duration in the order writeToParcel writes them;
     * content precedes uri on both sides despite the declaration order.
     */
    protected EditComponent(Parcel in) {
        type = in.readInt();
        content = in.readString();
        uri = in.readParcelable(Uri.class.getClassLoader());
        isHint = in.readByte() != 0;
        duration = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeParcelable(uri, flags);
        // isHint travels as one byte and is read back as true for any nonzero value.
        dest.writeByte((byte) (isHint ? 1 : 0));
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EditComponent> CREATOR = new Creator<EditComponent>() {
        @Override
        public EditComponent createFromParcel(Parcel in) {
            return new EditComponent(in);
        }

        @Override
        public EditComponent[] newArray(int size) {
            return new EditComponent[size];
        }
    };
}
