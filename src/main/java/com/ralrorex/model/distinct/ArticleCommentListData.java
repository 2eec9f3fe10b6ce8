/*
 * Carries a list of Comment objects with two anchor strings and a byte flag, and moves them
 * through Android Parcels. writeToParcel writes slipdownAnchor, the comment list, slipupAnchor and
 * the flag in that order. The Parcel constructor, reached through CREATOR, reads them back in the
 * same order.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章评论数据描述
 */
public class ArticleCommentListData implements Parcelable
{
    private String slipdownAnchor;
    private List<Comment> commentList = new ArrayList<Comment>();
    private String slipupAnchor;
    private byte isCommentListFinal;

    public ArticleCommentListData()
    {
    }

    protected ArticleCommentListData(Parcel in)
    {
        this.slipdownAnchor = in.readString();
        // readList fills an existing list, so a fresh ArrayList is made first. Comment's class
        // loader is needed because writeList stored each element together with its class.
        this.commentList = new ArrayList<>();
        in.readList(this.commentList, Comment.class.getClassLoader());
        this.slipupAnchor = in.readString();
        this.isCommentListFinal = in.readByte();
    }

    public String getSlipdownAnchor()
    {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor)
    {
        this.slipdownAnchor = slipdownAnchor;
    }

    public String getSlipupAnchor()
    {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor)
    {
        this.slipupAnchor = slipupAnchor;
    }

    public byte getIsCommentListFinal()
    {
        return isCommentListFinal;
    }

    public void setIsCommentListFinal(byte isCommentListFinal)
    {
        this.isCommentListFinal = isCommentListFinal;
    }

    /**
     * Returns the stored list itself, so changes made by callers alter this object.
     */
    public List<Comment> getCommentList()
    {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList)
    {
        this.commentList = commentList;
    }

    public static final Creator<ArticleCommentListData> CREATOR = new Creator<ArticleCommentListData>()
    {
        @Override
        public ArticleCommentListData createFromParcel(Parcel in)
        {
            return new ArticleCommentListData(in);
        }

        @Override
        public ArticleCommentListData[] newArray(int size)
        {
            return new ArticleCommentListData[size];
        }
    };

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.slipdownAnchor);
        // writeList writes each Comment with a type tag, unlike the typed-list form in
        // ArticleCommonData, so the two parcel formats differ even though the fields are the same.
        dest.writeList(this.commentList);
        dest.writeString(this.slipupAnchor);
        dest.writeByte(this.isCommentListFinal);
    }
}
