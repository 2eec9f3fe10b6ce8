/*
 * Bundles the parameters a detail screen is opened with (detail type and id, a locate id, a source
 * string, a question title, a list position and four boolean flags) into a Parcelable so they can
 * be passed between Android components. Instances are filled through setters after the empty
 * constructor. writeToParcel and the protected Parcel constructor walk the same ten fields in the
 * same order, carrying each boolean as a single byte.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class DetailIntentData implements Parcelable {
    /**
     * An int code that is only stored and parcelled here; no values are defined or checked in this
     * class.
     */
    private int detail_type;
    private String detail_id;
    private String locate_id;
    private boolean is_show_keyboard = false;//是否显示键盘
    /**
     * All four boolean flags default to false, so an instance built with the empty constructor
     * reports no special origin until a setter changes it.
     */
    private boolean isFromFavorite = false;
    private String _src;
    private String question_title;
    private boolean is_from_question_detail_page = false;
    private boolean isFromFollowQuestion = false;
    private int pos;

    public int getDetail_type() {
        return detail_type;
    }

    public void setDetail_type(int detail_type) {
        this.detail_type = detail_type;
    }

    public String getDetail_id() {
        return detail_id;
    }

    public void setDetail_id(String detail_id) {
        this.detail_id = detail_id;
    }

    public String getLocate_id() {
        return locate_id;
    }

    public void setLocate_id(String locate_id) {
        this.locate_id = locate_id;
    }

    public boolean is_show_keyboard() {
        return is_show_keyboard;
    }

    public void setIs_show_keyboard(boolean is_show_keyboard) {
        this.is_show_keyboard = is_show_keyboard;
    }

    public boolean isFromFavorite() {
        return isFromFavorite;
    }

    public void setFromFavorite(boolean fromFavorite) {
        isFromFavorite = fromFavorite;
    }

    public String get_src() {
        return _src;
    }

    public void set_src(String _src) {
        this._src = _src;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public boolean is_from_question_detail_page() {
        return is_from_question_detail_page;
    }

    public void setIs_from_question_detail_page(boolean is_from_question_detail_page) {
        this.is_from_question_detail_page = is_from_question_detail_page;
    }

    /**
     * Leaves the ints at 0, the strings at null and the flags at their false defaults.
     */
    public DetailIntentData() {
    }

    public boolean isFromFollowQuestion() {
        return isFromFollowQuestion;
    }

    public void setFromFollowQuestion(boolean isFromFollowQuestion) {
        this.isFromFollowQuestion = isFromFollowQuestion;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Ten values in fixed order: int, two strings, two flag bytes, two strings, two flag
        // bytes, int. The Parcel constructor reads them back in the same sequence, so a change on
        // one side must be matched on the other.
        dest.writeInt(this.detail_type);
        dest.writeString(this.detail_id);
        dest.writeString(this.locate_id);
        // Each boolean is encoded as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.is_show_keyboard ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromFavorite ? (byte) 1 : (byte) 0);
        dest.writeString(this._src);
        dest.writeString(this.question_title);
        dest.writeByte(this.is_from_question_detail_page ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFromFollowQuestion ? (byte) 1 : (byte) 0);
        dest.writeInt(this.pos);
    }

    /**
     * Reads in write order. For example, the third value, a string, lands in locate_id, and the
     * fourth, a byte, becomes is_show_keyboard.
     */
    protected DetailIntentData(Parcel in) {
        this.detail_type = in.readInt();
        this.detail_id = in.readString();
        this.locate_id = in.readString();
        this.is_show_keyboard = in.readByte() != 0;
        this.isFromFavorite = in.readByte() != 0;
        this._src = in.readString();
        this.question_title = in.readString();
        this.is_from_question_detail_page = in.readByte() != 0;
        this.isFromFollowQuestion = in.readByte() != 0;
        this.pos = in.readInt();
    }

    /**
     * The framework looks up this static field by the name CREATOR to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Parcelable.Creator<DetailIntentData> CREATOR = new Parcelable.Creator<DetailIntentData>() {
        @Override
        public DetailIntentData createFromParcel(Parcel source) {
            return new DetailIntentData(source);
        }

        @Override
        public DetailIntentData[] newArray(int size) {
            return new DetailIntentData[size];
        }
    };
}
