/*
 * Carries everything a publish screen needs in public fields and moves it between Android
 * components as a Parcel. writeToParcel writes the fields in a fixed sequence that differs from
 * declaration order, and the Parcel constructor reads them back in that same sequence. CREATOR
 * rebuilds instances from the parcel. The seven int constants are distinct values from 0 to 6.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PublishData implements Parcelable {
    public static final int POST = 0;
    public static final int QUESTION = 1;
    public static final int PK = 2;
    public static final int ANSWER = 3;
    public static final int FEED_BACK = 4;
    public static final int VOTE_PHOTO = 5;
    public static final int VOTE_TEXT = 6;

    public int type;
    public int isUpdate;
    public String title;
    public String category_id;
    public ArrayList<String> filePath;
    public ArrayList<String> originImageList;
    public ArrayList<NewTagInfo> tags;// 添加话题的itemId和类型
    public boolean isVideo;
    public ArrayList<NewVideo> videos;
    public String publish_title;
    public String publish_content;
    public String question_id;
    public String answer_id;
    public String article_id;
    public ArrayList<String> voteSelects;
    public String submit;
    public String vote_id;
    public String select_keyword;
    public String show_keyword;
    public ArrayList<NewTagInfo> tag;
    public boolean isShowTag = false;//是否显示话题列表
    public String from;
    public String rootCid;
    //添加话题栏目是否需要显示添加新话题按钮,默认显示
    public boolean isShowAddTag=true;
    public PublishData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The sequence here must match the constructor read for read. For example, filePath and
     * originImageList are written after publish_content, not where they are declared, and posIndex
     * is written last. Changing one side alone misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.isUpdate);
        dest.writeString(this.title);
        dest.writeString(this.category_id);
        // A null typed list is written as a length of -1 and read back as null, not as an empty
        // list.
        dest.writeTypedList(this.tags);
        dest.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.videos);
        dest.writeString(this.publish_title);
        dest.writeString(this.publish_content);
        dest.writeStringList(this.filePath);
        dest.writeStringList(this.originImageList);
        dest.writeString(this.article_id);
        dest.writeString(this.question_id);
        dest.writeString(this.answer_id);
        dest.writeString(this.submit);
        dest.writeString(this.vote_id);
        dest.writeStringList(this.voteSelects);
        dest.writeString(this.select_keyword);
        dest.writeString(this.show_keyword);
        dest.writeTypedList(this.tag);
        dest.writeByte(this.isShowTag ? (byte) 1 : (byte) 0);
        dest.writeString(this.from);
        dest.writeString(this.rootCid);
        dest.writeByte(this.isShowAddTag?(byte)1:(byte)0);
        dest.writeInt(this.posIndex);
    }

    protected PublishData(Parcel in) {
        this.type = in.readInt();
        this.isUpdate = in.readInt();
        this.title = in.readString();
        this.category_id = in.readString();
        // The NewTagInfo and NewVideo CREATORs rebuild each element, so both element types must be
        // Parcelable.
        this.tags = in.createTypedArrayList(NewTagInfo.CREATOR);
        this.isVideo = in.readByte() != 0;
        this.videos = in.createTypedArrayList(NewVideo.CREATOR);
        this.publish_title = in.readString();
        this.publish_content = in.readString();
        this.filePath = in.createStringArrayList();
        this.originImageList = in.createStringArrayList();
        this.article_id = in.readString();
        this.question_id = in.readString();
        this.answer_id = in.readString();
        this.submit = in.readString();
        this.vote_id = in.readString();
        this.voteSelects = in.createStringArrayList();
        this.select_keyword = in.readString();
        this.show_keyword = in.readString();
        this.tag = in.createTypedArrayList(NewTagInfo.CREATOR);
        this.isShowTag = in.readByte() != 0;
        this.from = in.readString();
        this.rootCid = in.readString();
        this.isShowAddTag = in.readByte() != 0;
        this.posIndex = in.readInt();
    }

    public static final Creator<PublishData> CREATOR = new Creator<PublishData>() {
        @Override
        public PublishData createFromParcel(Parcel in) {
            return new PublishData(in);
        }

        @Override
        public PublishData[] newArray(int size) {
            return new PublishData[size];
        }
    };

    /**
     * Declared after CREATOR but still parcelled, as the last int; the -1 default applies only to
     * objects not rebuilt from a parcel.
     */
    public int posIndex=-1;//用于随机生成的副标题的位置.默认-1

}
