/*
 * Holds one page of comments with its paging anchor and last-page flag. Gson parses it, and it is
 * passed between components as a Parcelable. ArticleData nests it twice, and
 * AnswerCommentListResult returns it on its own.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewComment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 **/
public class CommentListData implements Parcelable {

    /**
     * Gson reads the list from either "list" or "commentList", because alternate names apply when
     * parsing.
     */
    @SerializedName(value = "list", alternate = "commentList")
    private List<NewComment> commentList;
    @SerializedName("isFinal")
    private int isFinal; //0否 1是
    @SerializedName("anchor")
    private String anchor;

    public List<NewComment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<NewComment> commentList) {
        this.commentList = commentList;
    }

    public int getIsFinal() {
        return isFinal;
    }

    public void setIsFinal(int isFinal) {
        this.isFinal = isFinal;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public CommentListData() {
    }

    protected CommentListData(Parcel in) {
        // The list is created first because readList appends into an existing list. A null list
        // written by writeList therefore comes back as an empty list, not null.
        this.commentList = new ArrayList<>();
        in.readList(this.commentList, NewComment.class.getClassLoader());
        this.isFinal = in.readInt();
        this.anchor = in.readString();
    }

    public static final Creator<CommentListData> CREATOR = new Creator<CommentListData>() {
        @Override
        public CommentListData createFromParcel(Parcel source) {
            return new CommentListData(source);
        }

        @Override
        public CommentListData[] newArray(int size) {
            return new CommentListData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with a type tag, unlike the writeTypedList calls in the
        // sibling classes. For that reason readList needs NewComment's class loader to rebuild the
        // elements.
        dest.writeList(this.commentList);
        dest.writeInt(this.isFinal);
        dest.writeString(this.anchor);
    }
}
