/*
 * Pairs a parent Category with its child Category list and a tagStatus flag. All three are
 * flattened into an Android parcel and read back in the order parent, children, flag.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MainCategory implements Parcelable {
    private Category tagInfo;
    private ArrayList<Category> childList;
    /**
     * A public field with no accessors, defaulting to false. It is still parcelled, as the last
     * value.
     */
    public boolean tagStatus = false;

    public Category getTagInfo() {
        return tagInfo;
    }

    public void setTagInfo(Category tagInfo) {
        this.tagInfo = tagInfo;
    }

    public ArrayList<Category> getChildList() {
        return childList;
    }

    public void setChildList(ArrayList<Category> childList) {
        this.childList = childList;
    }

    public MainCategory() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.tagInfo, flags);
        // Children are written as a typed list, so the reader rebuilds them with Category.CREATOR.
        // A null list stays null.
        dest.writeTypedList(this.childList);
        dest.writeByte((byte) (this.tagStatus ? 1 : 0));
    }

    protected MainCategory(Parcel in) {
        this.tagInfo = in.readParcelable(Category.class.getClassLoader());
        this.childList = in.createTypedArrayList(Category.CREATOR);
        // Any nonzero byte yields true.
        this.tagStatus = in.readByte() != 0;
    }

    public static final Creator<MainCategory> CREATOR = new Creator<MainCategory>() {
        @Override
        public MainCategory createFromParcel(Parcel source) {
            return new MainCategory(source);
        }

        @Override
        public MainCategory[] newArray(int size) {
            return new MainCategory[size];
        }
    };
}
