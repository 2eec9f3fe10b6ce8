/*
 * Holds an answer's content, author, counters, tags, pictures and videos, and moves it across
 * Android components as a Parcelable. writeToParcel and the Parcel constructor share one fixed
 * field order, which differs from the order of the field declarations. Any field added to one
 * method must be added at the same position in the other. The public Parcel constructor is what
 * CREATOR calls, and other code can also call it on a Parcel positioned at the start of an answer.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewAnswer implements Parcelable {
	/**
	 * These fields have package access, so classes in this package can read and change them
	 * directly without the getters.
	 */
	int id, authorId, questionId, pvNum;
	String richContent, simpleContent, auditComment, shareUrl, sharePic;
	int isCurUserCollect, isCurUserPraise, viewpoint;
	NewUser authorInfo;
	/**
	 * The counters and createTime are longs here and are parceled with writeLong/readLong;
	 * changing their type means changing both calls.
	 */
	long commentNum, praisedNum, createTime;
	int status, hasVideo;
	ArrayList<NewTagInfo> tagList;
	ArrayList<String> pics;
	ArrayList<NewVideo> videos;
    /**
     * yuntuPics and pvNum are not part of the Parcel, so an answer rebuilt from a Parcel has null
     * and 0 for them.
     */
    ArrayList<Thumbnail> yuntuPics;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(richContent);
		dest.writeString(simpleContent);
		dest.writeInt(isCurUserCollect);
		dest.writeInt(isCurUserPraise);
		// A null authorInfo is allowed: writeParcelable records null and readParcelable returns
		// null for it.
		dest.writeParcelable(authorInfo, flags);
		dest.writeLong(commentNum);
		dest.writeLong(praisedNum);
		dest.writeLong(createTime);
		dest.writeInt(status);
		dest.writeString(auditComment);
		dest.writeInt(viewpoint);
		dest.writeString(shareUrl);
		dest.writeString(sharePic);

		// The lists follow the scalar fields; a null tagList or videos is written as a -1 length
		// and comes back as null from createTypedArrayList, not as an empty list.
		dest.writeTypedList(tagList);
		dest.writeStringList(pics);
		dest.writeInt(hasVideo);
		dest.writeTypedList(videos);
		// authorId and questionId are written last, so the constructor must read them last.
		dest.writeInt(authorId);
		dest.writeInt(questionId);
	}

	public NewAnswer() {
	}

	public NewAnswer(Parcel in) {
		// Each read below mirrors the write at the same position in writeToParcel; reading one
		// field out of order shifts every later value.
		id = in.readInt();
		richContent = in.readString();
		simpleContent = in.readString();
		isCurUserCollect = in.readInt();
		isCurUserPraise = in.readInt();
		authorInfo = in.readParcelable(NewUser.class.getClassLoader());
		commentNum = in.readLong();
		praisedNum = in.readLong();
		createTime = in.readLong();
		status = in.readInt();
		auditComment = in.readString();
		viewpoint =  in.readInt();
		shareUrl = in.readString();
		sharePic = in.readString();

		tagList = in.createTypedArrayList(NewTagInfo.CREATOR);
		// createStringArrayList pairs with writeStringList and builds a fresh ArrayList, or
		// returns null if the list was written as null.
		pics = in.createStringArrayList();
		hasVideo = in.readInt();
		videos = in.createTypedArrayList(NewVideo.CREATOR);
		authorId = in.readInt();
		questionId = in.readInt();
	}

	public static final Creator<NewAnswer> CREATOR = new Creator<NewAnswer>() {
		@Override
		public NewAnswer createFromParcel(Parcel in) {
			return new NewAnswer(in);
		}

		@Override
		public NewAnswer[] newArray(int size) {
			return new NewAnswer[size];
		}
	};

    public ArrayList<Thumbnail> getYuntuPics() {
        return yuntuPics;
    }

    public void setYuntuPics(ArrayList<Thumbnail> yuntuPics) {
        this.yuntuPics = yuntuPics;
    }

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public NewUser getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(NewUser authorInfo) {
		this.authorInfo = authorInfo;
	}

	public long getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(long commentNum) {
		this.commentNum = commentNum;
	}

	public int getPvNum() {
		return pvNum;
	}

	public void setPvNum(int pvNum) {
		this.pvNum = pvNum;
	}

	public long getPraisedNum() {
		return praisedNum;
	}

	public void setPraisedNum(long praisedNum) {
		this.praisedNum = praisedNum;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAuditComment() {
		return auditComment;
	}

	public void setAuditComment(String auditComment) {
		this.auditComment = auditComment;
	}

	public int getViewpoint() {
		return viewpoint;
	}

	public void setViewpoint(int viewpoint) {
		this.viewpoint = viewpoint;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getSharePic() {
		return sharePic;
	}

	public void setSharePic(String sharePic) {
		this.sharePic = sharePic;
	}

	public ArrayList<NewTagInfo> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<NewTagInfo> tagList) {
		this.tagList = tagList;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public int getHasVideo() {
		return hasVideo;
	}

	public void setHasVideo(int hasVideo) {
		this.hasVideo = hasVideo;
	}

	public ArrayList<NewVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<NewVideo> videos) {
		this.videos = videos;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
