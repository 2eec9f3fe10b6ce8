/*
 * Models an entry with text, a SimpleUser author, a Category object, per-user int flags, string
 * counters, pictures, a list of Video objects and a separate video flag. writeToParcel emits
 * eighteen values in a set order, and the Parcel constructor, reached through CREATOR, reads them
 * in that order. The two nested Parcelables are tagged with their class names, while the videos
 * list is written untagged and rebuilt with Video.CREATOR. Getters hand back the stored objects
 * and lists directly, so callers share them with this instance.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable article summary; like the sibling models it declares a CREATOR field for the
 * framework to find when rebuilding it from a Parcel.
 */
public class SimpleArticle implements Parcelable{
    private String id;
    private String title;
    private String richContent;
    /**
     * Stored and parcelled as a plain int; no value is checked or interpreted in this class.
     */
    private int textContentType;
    private String authorId;
    private SimpleUser authorInfo;
    /**
     * The main category is a string here, while categoryInfo carries a full Category object;
     * neither is derived from the other.
     */
    private String mainCategory;
    private Category categoryInfo;
    private int isCurUserCollect;
    private int isCurUserPraise;
    private String  praisedNum;
    private String collectedNum;
    private String commentNum;
    private String firstPic;

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    private ArrayList<String> pics;
    private String simpleContent;

    public String getSimpleContent() {
        return simpleContent;
    }

    public void setSimpleContent(String simpleContent) {
        this.simpleContent = simpleContent;
    }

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

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public int getTextContentType() {
        return textContentType;
    }

    public void setTextContentType(int textContentType) {
        this.textContentType = textContentType;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public SimpleUser getAuthorInfo() {
        return authorInfo;
    }

    public void setAuthorInfo(SimpleUser authorInfo) {
        this.authorInfo = authorInfo;
    }

    public String getMainCategory() {
        return mainCategory;
    }

    public void setMainCategory(String mainCategory) {
        this.mainCategory = mainCategory;
    }

    public Category getCategoryInfo() {
        return categoryInfo;
    }

    public void setCategoryInfo(Category categoryInfo) {
        this.categoryInfo = categoryInfo;
    }

    public int getIsCurUserCollect() {
        return isCurUserCollect;
    }

    public void setIsCurUserCollect(int isCurUserCollect) {
        this.isCurUserCollect = isCurUserCollect;
    }

    public int getIsCurUserPraise() {
        return isCurUserPraise;
    }

    public void setIsCurUserPraise(int isCurUserPraise) {
        this.isCurUserPraise = isCurUserPraise;
    }

    public String getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(String praisedNum) {
        this.praisedNum = praisedNum;
    }

    public String getCollectedNum() {
        return collectedNum;
    }

    public void setCollectedNum(String collectedNum) {
        this.collectedNum = collectedNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
    }

    public SimpleArticle() {
    }

    /**
     * Returns the stored list itself, which is null after the no-argument constructor or after
     * reading back a null list.
     */
    public List<Video> getVideos() {
        return videos;
    }

    public void setVideos(List<Video> videos) {
        this.videos = videos;
    }

    /** 1表示有视频，0表示没有 */
    public int getHasVideo() {
        return hasVideo;
    }

    /**
     * Set independently of videos. Nothing here keeps hasVideo in step with the list's contents,
     * so callers update both.
     */
    public void setHasVideo(int hasVideo) {
        this.hasVideo = hasVideo;
    }

    private List<Video> videos;
    /** 本字段用于标识该文章是否有视频 1表示有，0表示没有 */
    private int hasVideo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.richContent);
        dest.writeInt(this.textContentType);
        dest.writeString(this.authorId);
        // Each nested Parcelable is preceded by its class name so readParcelable can find the
        // right creator; authorInfo and categoryInfo may each be null.
        dest.writeParcelable(this.authorInfo, flags);
        dest.writeString(this.mainCategory);
        dest.writeParcelable(this.categoryInfo, flags);
        dest.writeInt(this.isCurUserCollect);
        dest.writeInt(this.isCurUserPraise);
        dest.writeString(this.praisedNum);
        dest.writeString(this.collectedNum);
        dest.writeString(this.commentNum);
        dest.writeString(this.firstPic);
        // Written as a length plus elements, with -1 standing for a null list.
        dest.writeStringList(this.pics);
        dest.writeString(this.simpleContent);
        // Stores the element count and each Video's contents without class names, so the reader
        // must rebuild every element through Video.CREATOR. A null list reads back as null.
        dest.writeTypedList(this.videos);
        // hasVideo is last on the wire. A new field must be appended here and at the end of the
        // constructor, at the same position.
        dest.writeInt(this.hasVideo);
    }

    protected SimpleArticle(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.richContent = in.readString();
        this.textContentType = in.readInt();
        this.authorId = in.readString();
        // The class loader lets readParcelable resolve the class name written before the author's
        // contents.
        this.authorInfo = in.readParcelable(SimpleUser.class.getClassLoader());
        this.mainCategory = in.readString();
        this.categoryInfo = in.readParcelable(Category.class.getClassLoader());
        this.isCurUserCollect = in.readInt();
        this.isCurUserPraise = in.readInt();
        this.praisedNum = in.readString();
        this.collectedNum = in.readString();
        this.commentNum = in.readString();
        this.firstPic = in.readString();
        this.pics = in.createStringArrayList();
        this.simpleContent = in.readString();
        // Rebuilds the video list with Video.CREATOR, matching the untagged layout produced by
        // writeTypedList.
        this.videos = in.createTypedArrayList(Video.CREATOR);
        this.hasVideo = in.readInt();
    }

    /**
     * Android finds this field by name; createFromParcel delegates to the protected constructor,
     * which reads in write order.
     */
    public static final Creator<SimpleArticle> CREATOR = new Creator<SimpleArticle>() {
        @Override
        public SimpleArticle createFromParcel(Parcel source) {
            return new SimpleArticle(source);
        }

        @Override
        public SimpleArticle[] newArray(int size) {
            return new SimpleArticle[size];
        }
    };
}
