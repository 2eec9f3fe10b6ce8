/*
 * Holds a post's detail payload: the post, a page of hot comments and a page of newest comments,
 * recommended videos, and flags for a deleted comment and for the manager. Each comment page is a
 * CommentListData with its own anchor. Gson fills it from JSON, and the Parcel constructor must
 * read the fields in the same order writeToParcel writes them.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewVideo;

import java.util.List;

/**
 * 帖子内容详情页接口-返回数据
 **/
public class ArticleData implements Parcelable {

    @SerializedName("articleInfo")
    private NewArticle article;
    /**
     * Hot and new comments share one type but page independently, each carrying its own list,
     * anchor and isFinal flag.
     */
    @SerializedName("subHotData")
    private CommentListData hotCommentData;
    @SerializedName("subNewData")
    private CommentListData newCommentData;
    @SerializedName("recommendVideoList")
    private List<NewVideo> videoList;
    /**
     * Either JSON spelling, "isCommentDeleted" or "isCommentDelete", fills this field. An absent
     * key leaves it at 0.
     */
    @SerializedName(value = "isCommentDeleted", alternate = {"isCommentDelete"})
    private int commentDeleted; //是否删除评论 1是 0否
    @SerializedName("manager")
    private int isManager; //0否 1是

    public NewArticle getArticle() {
        return article;
    }

    public void setArticle(NewArticle article) {
        this.article = article;
    }

    public CommentListData getHotCommentData() {
        return hotCommentData;
    }

    public void setHotCommentData(CommentListData hotCommentData) {
        this.hotCommentData = hotCommentData;
    }

    public CommentListData getNewCommentData() {
        return newCommentData;
    }

    public void setNewCommentData(CommentListData newCommentData) {
        this.newCommentData = newCommentData;
    }

    public List<NewVideo> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<NewVideo> videoList) {
        this.videoList = videoList;
    }

    public int getCommentDeleted() {
        return commentDeleted;
    }

    public void setCommentDeleted(int commentDeleted) {
        this.commentDeleted = commentDeleted;
    }

    public int getIsManager() {
        return isManager;
    }

    public void setIsManager(int isManager) {
        this.isManager = isManager;
    }

    public ArticleData() {
    }

    protected ArticleData(Parcel in) {
        this.article = in.readParcelable(NewArticle.class.getClassLoader());
        // Both comment pages are nested Parcelables. CommentListData's class loader lets
        // readParcelable resolve its CREATOR, and a null page stays null.
        this.hotCommentData = in.readParcelable(CommentListData.class.getClassLoader());
        this.newCommentData = in.readParcelable(CommentListData.class.getClassLoader());
        // Videos are a typed list read through NewVideo.CREATOR, so NewVideo must be Parcelable. A
        // null list comes back as null.
        this.videoList = in.createTypedArrayList(NewVideo.CREATOR);
        this.commentDeleted = in.readInt();
        this.isManager = in.readInt();
    }

    public static final Parcelable.Creator<ArticleData> CREATOR = new Parcelable.Creator<ArticleData>() {
        @Override
        public ArticleData createFromParcel(Parcel source) {
            return new ArticleData(source);
        }

        @Override
        public ArticleData[] newArray(int size) {
            return new ArticleData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as article, hot page, new page, videos, deleted flag, manager flag,
        // and the constructor reads them in exactly this sequence.
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.hotCommentData, flags);
        dest.writeParcelable(this.newCommentData, flags);
        dest.writeTypedList(this.videoList);
        dest.writeInt(this.commentDeleted);
        dest.writeInt(this.isManager);
    }
}
