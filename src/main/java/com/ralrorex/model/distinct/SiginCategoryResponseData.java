/*
 * Carries four response values (two ints, a boolean flag and a string) and lets them move between
 * Android components as a Parcelable. writeToParcel flattens the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class SiginCategoryResponseData implements Parcelable{
    //追加签到累计天数
    private int continuous_sign_days;
    //追加积分情况
    private int white_card_count;
    private boolean has_been_brought_up;
    //追加签阁用户头像
    private String  star_url;

    public String getStar_url() {
        return star_url;
    }

    public void setStar_url(String star_url) {
        this.star_url = star_url;
    }

    public int getContinuous_sign_days() {
        return continuous_sign_days;
    }

    public void setContinuous_sign_days(int continuous_sign_days) {
        this.continuous_sign_days = continuous_sign_days;
    }

    public int getWhite_card_count() {
        return white_card_count;
    }

    public void setWhite_card_count(int white_card_count) {
        this.white_card_count = white_card_count;
    }

    public boolean isHas_been_brought_up() {
        return has_been_brought_up;
    }

    public void setHas_been_brought_up(boolean has_been_brought_up) {
        this.has_been_brought_up = has_been_brought_up;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries no field names, only the sequence int, int, byte, string. The Parcel
        // constructor must read in exactly this order, or every later value is shifted.
        dest.writeInt(this.continuous_sign_days);
        dest.writeInt(this.white_card_count);
        // The flag goes out as a single byte: true becomes 1 and false becomes 0.
        dest.writeByte(this.has_been_brought_up ? (byte) 1 : (byte) 0);
        dest.writeString(this.star_url);
    }

    public SiginCategoryResponseData() {
    }

    protected SiginCategoryResponseData(Parcel in) {
        this.continuous_sign_days = in.readInt();
        this.white_card_count = in.readInt();
        // Any nonzero byte reads as true, so only a stored 0 restores false.
        this.has_been_brought_up = in.readByte() != 0;
        this.star_url = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances. newArray only allocates an
     * array of nulls of the requested size.
     */
    public static final Creator<SiginCategoryResponseData> CREATOR = new Creator<SiginCategoryResponseData>() {
        @Override
        public SiginCategoryResponseData createFromParcel(Parcel source) {
            return new SiginCategoryResponseData(source);
        }

        @Override
        public SiginCategoryResponseData[] newArray(int size) {
            return new SiginCategoryResponseData[size];
        }
    };
}
