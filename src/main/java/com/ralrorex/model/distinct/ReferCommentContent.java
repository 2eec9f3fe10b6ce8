/*
 * Wraps a single content string as a Parcelable, so a referred comment's text can ride inside a
 * parcel. The Parcel constructor and writeToParcel read and write only that one string.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text of the comment a comment replies to.
 */
public class ReferCommentContent implements Parcelable {
    private String content;

    public ReferCommentContent() {
    }

    protected ReferCommentContent(Parcel in) {
        content = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Unmarshalling looks up this field by the name CREATOR. A null content string round-trips as
     * null.
     */
    public static final Parcelable.Creator<ReferCommentContent> CREATOR = new Parcelable.Creator<ReferCommentContent>() {
        @Override
        public ReferCommentContent createFromParcel(Parcel source) {
            return new ReferCommentContent(source);
        }

        @Override
        public ReferCommentContent[] newArray(int size) {
            return new ReferCommentContent[size];
        }
    };

    public String getContent() {
        return content;
    }
}
