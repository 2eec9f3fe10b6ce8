/*
 * Holds a type, an id, a keyboard flag, a button title, a nested JSOptionData and a list of
 * strings as a Parcelable. Plain accessors hold the values. writeToParcel and the protected
 * constructor move the six values through a parcel in one shared order: type, id, keyboard,
 * buttonTitle, options, searchedUrls.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class JSOptionBridgeData implements Parcelable {
    private int type;
    private String id;
    private boolean keyboard;
    private String buttonTitle;
    private JSOptionData options;
    /**
     * Starts as an empty list, so a newly built instance never returns null here. Only
     * setSearchedUrls(null) or unparceling a null list can make it null.
     */
    private List<String> searchedUrls = new ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getKeyboard() {
        return keyboard;
    }

    public void setKeyboard(boolean keyboard) {
        this.keyboard = keyboard;
    }

    public JSOptionData getOptions() {
        return options;
    }

    public void setOptions(JSOptionData options) {
        this.options = options;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public List<String> getSearchedUrls() {
        return searchedUrls;
    }

    public void setSearchedUrls(List<String> searchedUrls) {
        this.searchedUrls = searchedUrls;
    }

    public JSOptionBridgeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.id);
        // keyboard is sent as byte 1 or 0, and any nonzero byte is read back as true.
        dest.writeByte(this.keyboard ? (byte) 1 : (byte) 0);
        dest.writeString(this.buttonTitle);
        // options is written with its class name and rebuilt with JSOptionData's class loader. A
        // null options comes back null.
        dest.writeParcelable(this.options, flags);
        dest.writeStringList(this.searchedUrls);
    }

    protected JSOptionBridgeData(Parcel in) {
        this.type = in.readInt();
        this.id = in.readString();
        this.keyboard = in.readByte() != 0;
        this.buttonTitle = in.readString();
        this.options = in.readParcelable(JSOptionData.class.getClassLoader());
        // createStringArrayList builds a fresh ArrayList, so after unparceling the list is a new
        // instance rather than the sender's.
        this.searchedUrls = in.createStringArrayList();
    }

    public static final Parcelable.Creator<JSOptionBridgeData> CREATOR = new Parcelable.Creator<JSOptionBridgeData>() {
        @Override
        public JSOptionBridgeData createFromParcel(Parcel source) {
            return new JSOptionBridgeData(source);
        }

        @Override
        public JSOptionBridgeData[] newArray(int size) {
            return new JSOptionBridgeData[size];
        }
    };
}
