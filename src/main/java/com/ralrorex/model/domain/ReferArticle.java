/*
 * Holds one article as Gson decodes it from JSON, with each field bound to the key in its
 * @SerializedName annotation, and lets it pass between Android components as a Parcelable. Callers
 * read and change it only through plain getters and setters, none of which derive or check a
 * value. writeToParcel and the Parcel constructor form a pair that must list the fields in exactly
 * the same order and with matching types, because a Parcel carries no field names. The nested
 * lists rely on the Parcelable support of their element classes, and CREATOR is what Android uses
 * to rebuild instances.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.pretty.Topic;

import java.util.ArrayList;
import java.util.List;

public class ReferArticle implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * Bound to the key createTime and kept as a long, written with writeLong and read with
     * readLong, so the full value survives the parcel.
     */
    @SerializedName("createTime")
    private long time;

    /**
     * This field, collected and hasVideo arrive as ints rather than booleans and are passed
     * through the parcel unchanged as ints.
     */
    @SerializedName("isCurUserPraise")
    private int praised;

    @SerializedName("isCurUserCollect")
    private int collected;

    @SerializedName("hasVideo")
    private int hasVideo;

    @SerializedName("srcUrl")
    private String originUrl;

    @SerializedName("srcName")
    private String originName;

    /**
     * Declared as a List, but the Parcel constructor always rebuilds it as an ArrayList through
     * createTypedArrayList.
     */
    @SerializedName("topicList")
    private List<Topic> topicList;

    @SerializedName("shareUrl")
    private String shareUrl;

    @SerializedName("sharePic")
    private String shareImage;

    @SerializedName("praisedNum")
    private int praiseCount;

    /**
     * The key commentNum is stored under the name newCommentCount, so its accessors follow the
     * field name, not the JSON key.
     */
    @SerializedName("commentNum")
    private int newCommentCount;

    @SerializedName("hotCommentNum")
    private int hotCommentCount;

    @SerializedName("richContent")
    private String richContent;

    @SerializedName("simpleContent")
    private String simpleContent;

    /**
     * The video, picture and yuntuPics lists each use a different parcel call that suits their
     * element type: typed lists for Video and Thumbnail, a string list for the pictures.
     */
    @SerializedName("videos")
    private ArrayList<Video> videoList;

    @SerializedName("pics")
    private ArrayList<String> imageList;

    @SerializedName("yuntuPics")
    private ArrayList<Thumbnail> thumbnailList;

    @SerializedName("status")
    private int status;

    @SerializedName("openType")
    private int openType;

    /**
     * Bound to the key eventTracks; its accessors are getEventList and setEventList, without the m
     * prefix.
     */
    @SerializedName("eventTracks")
    private ArrayList<TopicEvent> mEventList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getCollected() {
        return collected;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public List<Topic> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Topic> topicList) {
        this.topicList = topicList;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImage() {
        return shareImage;
    }

    public void setShareImage(String shareImage) {
        this.shareImage = shareImage;
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        this.praiseCount = praiseCount;
    }

    public int getNewCommentCount() {
        return newCommentCount;
    }

    public void setNewCommentCount(int newCommentCount) {
        this.newCommentCount = newCommentCount;
    }

    public int getHotCommentCount() {
        return hotCommentCount;
    }

    public void setHotCommentCount(int hotCommentCount) {
        this.hotCommentCount = hotCommentCount;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

    public ArrayList<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(ArrayList<Video> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
    }

    public ArrayList<Thumbnail> getThumbnailList() {
        return thumbnailList;
    }

    public void setThumbnailList(ArrayList<Thumbnail> thumbnailList) {
        this.thumbnailList = thumbnailList;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public ArrayList<TopicEvent> getEventList() {
        return mEventList;
    }

    public void setEventList(ArrayList<TopicEvent> mEventList) {
        this.mEventList = mEventList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write here has a matching read at the same position in the Parcel constructor, so a
        // new field must be added at the same place in both methods.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeLong(this.time);
        dest.writeInt(this.praised);
        dest.writeInt(this.collected);
        dest.writeInt(this.hasVideo);
        dest.writeString(this.originUrl);
        dest.writeString(this.originName);
        // writeTypedList writes each Topic through its own writeToParcel without a class name, so
        // the reader must know the type; that is why the constructor passes Topic.CREATOR.
        dest.writeTypedList(this.topicList);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareImage);
        dest.writeInt(this.praiseCount);
        dest.writeInt(this.newCommentCount);
        dest.writeInt(this.hotCommentCount);
        dest.writeString(this.richContent);
        dest.writeString(this.simpleContent);
        dest.writeTypedList(this.videoList);
        // writeStringList pairs with createStringArrayList in the constructor.
        dest.writeStringList(this.imageList);
        dest.writeTypedList(this.thumbnailList);
        dest.writeInt(this.status);
        dest.writeInt(this.openType);
        // Unlike the typed lists, writeList writes each element together with its type, so the
        // constructor reads it back with readList and a class loader.
        dest.writeList(this.mEventList);
    }

    /**
     * The public no-argument constructor lets Gson and callers create an empty instance whose
     * fields start at null or zero.
     */
    public ReferArticle() {
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them; any mismatch in order or type
     * shifts every later read.
     */
    protected ReferArticle(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.time = in.readLong();
        this.praised = in.readInt();
        this.collected = in.readInt();
        this.hasVideo = in.readInt();
        this.originUrl = in.readString();
        this.originName = in.readString();
        this.topicList = in.createTypedArrayList(Topic.CREATOR);
        this.shareUrl = in.readString();
        this.shareImage = in.readString();
        this.praiseCount = in.readInt();
        this.newCommentCount = in.readInt();
        this.hotCommentCount = in.readInt();
        this.richContent = in.readString();
        this.simpleContent = in.readString();
        this.videoList = in.createTypedArrayList(Video.CREATOR);
        this.imageList = in.createStringArrayList();
        this.thumbnailList = in.createTypedArrayList(Thumbnail.CREATOR);
        this.status = in.readInt();
        this.openType = in.readInt();
        // readList fills a list that already exists, so an empty ArrayList is created first.
        this.mEventList = new ArrayList<TopicEvent>();
        // The class loader comes from TopicEvent so that elements of that class can be
        // instantiated while reading.
        in.readList(this.mEventList, TopicEvent.class.getClassLoader());
    }

    /**
     * Android finds this static field by its name CREATOR to rebuild instances; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<ReferArticle> CREATOR = new Creator<ReferArticle>() {
        @Override
        public ReferArticle createFromParcel(Parcel source) {
            return new ReferArticle(source);
        }

        @Override
        public ReferArticle[] newArray(int size) {
            // Allocates an array of the requested size whose slots all start as null.
            return new ReferArticle[size];
        }
    };
}
