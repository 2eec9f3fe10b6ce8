/*
 * Holds the same four values as ArticleCommentListData, namely two anchors, an ArrayList of
 * Comment and a byte flag, but parcels the list as a typed list. writeToParcel writes
 * slipdownAnchor, slipupAnchor, the comments and the flag, and the Parcel constructor reads them
 * back in that order through CREATOR. The field declarations sit at the end of the class.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ArticleCommonData implements Parcelable
{
	private String slipdownAnchor;

	public ArticleCommonData()
	{}

	public ArticleCommonData(Parcel in)
	{
		slipdownAnchor = in.readString();
		slipupAnchor = in.readString();
		// createTypedArrayList pairs with writeTypedList: the items carry no class name, so
		// Comment.CREATOR must be given. A list written as null reads back as null.
		commentList = in.createTypedArrayList(Comment.CREATOR);
		isCommentListFinal = in.readByte();
	}

	public static final Creator<ArticleCommonData> CREATOR = new Creator<ArticleCommonData>()
	{
		@Override
		public ArticleCommonData createFromParcel(Parcel in)
		{
			return new ArticleCommonData(in);
		}

		@Override
		public ArticleCommonData[] newArray(int size)
		{
			return new ArticleCommonData[size];
		}
	};

	public int describeContents()
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag)
	{
		dest.writeString(slipdownAnchor);
		dest.writeString(slipupAnchor);
		dest.writeTypedList(commentList);
		dest.writeByte(isCommentListFinal);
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

	public ArrayList<Comment> getCommentList()
	{
		return commentList;
	}

	public void setCommentList(ArrayList<Comment> commentList)
	{
		this.commentList = commentList;
	}

	public byte getIsCommentListFinal()
	{
		return isCommentListFinal;
	}

	public void setIsCommentListFinal(byte isCommentListFinal)
	{
		this.isCommentListFinal = isCommentListFinal;
	}

	private String slipupAnchor;

	/**
	 * Starts null, unlike the empty list in ArticleCommentListData, until it is set or read from a
	 * parcel.
	 */
	private ArrayList<Comment> commentList;

	private byte isCommentListFinal;
}
