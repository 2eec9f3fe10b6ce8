/*
 * Bundles one NewArticle with two ArticleCommonData groups, held as subHotData and subNewData,
 * plus a byte flag, and passes them through Android Parcels. Each nested object is written with
 * writeParcelable, which stores its class name before its contents. The Parcel constructor
 * therefore reads them back with readParcelable, in the same order and with the class loader of
 * the expected type. The flag is written and read last.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

public class ArticleInfoData implements Parcelable
{
    public ArticleInfoData()
    {
    }

    public ArticleInfoData(Parcel in)
    {
        // readParcelable returns null for a slot that was written from a null field, so any of the
        // three objects may come back null.
        articleInfo = in.readParcelable(NewArticle.class.getClassLoader());
        subHotData = in.readParcelable(ArticleCommonData.class.getClassLoader());
        subNewData = in.readParcelable(ArticleCommonData.class.getClassLoader());
        isCommentDeleted = in.readByte();
    }

    public static final Creator<ArticleInfoData> CREATOR = new Creator<ArticleInfoData>()
    {
        @Override
        public ArticleInfoData createFromParcel(Parcel in)
        {
            return new ArticleInfoData(in);
        }

        @Override
        public ArticleInfoData[] newArray(int size)
        {
            return new ArticleInfoData[size];
        }
    };

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flag)
    {
        // flag is passed on unchanged to each nested writeToParcel.
        dest.writeParcelable(articleInfo, flag);
        dest.writeParcelable(subHotData, flag);
        dest.writeParcelable(subNewData, flag);
        dest.writeByte(isCommentDeleted);
    }

    public NewArticle getArticleInfo()
    {
        return articleInfo;
    }

    public void setArticleInfo(NewArticle articleInfo)
    {
        this.articleInfo = articleInfo;
    }

    public ArticleCommonData getSubHotData()
    {
        return subHotData;
    }

    public void setSubHotData(ArticleCommonData subHotData)
    {
        this.subHotData = subHotData;
    }

    public ArticleCommonData getSubNewData()
    {
        return subNewData;
    }

    public void setSubNewData(ArticleCommonData subNewData)
    {
        this.subNewData = subNewData;
    }

    public byte getIsCommentDeleted()
    {
        return isCommentDeleted;
    }

    public void setIsCommentDeleted(byte isCommentDeleted)
    {
        this.isCommentDeleted = isCommentDeleted;
    }

    private NewArticle articleInfo;

    private ArticleCommonData subHotData;

    private ArticleCommonData subNewData;

    private byte isCommentDeleted;
}
