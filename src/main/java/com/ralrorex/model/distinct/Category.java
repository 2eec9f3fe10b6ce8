package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category (interest) in the older tag lists: id, name and level; level 1 is a main category, 2 a
 * sub-category.
 */
public class Category implements Parcelable {
    private String cid;
    private String cname;
    private int level;

    public Category() {
    }

    protected Category(Parcel in) {
        cid = in.readString();
        cname = in.readString();
        level = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cid);
        dest.writeString(cname);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public int getLevel() {
        return level;
    }
}
