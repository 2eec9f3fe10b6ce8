/*
 * Holds one question record and supports two forms of transfer: Android Parcel, through
 * writeToParcel and the protected Parcel constructor, and Java serialization through Serializable.
 * Its contents are text, an author, counters, vote state, tags, topics and attached pictures and
 * videos. The parcel format is positional: both methods visit every field in declaration order,
 * mixing primitive writes, typed lists of Parcelable items, a string list, a plain list of
 * Integers, and three HashMaps sent through Java serialization. CREATOR is the route the framework
 * uses to rebuild an instance from a parcel.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 问题
 */
public class NewQuestion implements Parcelable, Serializable {
	/**
	 * Fields have package-private access, so code in this package can read and write them without
	 * the accessors.
	 */
	int id;
	int type;
	String title;
	String simpleContent;
	String richContent;
	NewUser authorInfo;
	long createTime;
	int qualityScore;
	int status;
	int allAnswerNum;
	int normalAnswerNum;
	int recAnswerNum;
	int commentNum;
	int voteNum;
	String shareUrl;
	String sharePic;
	int voteType;
	int hot;
	ArrayList<NewUser> userList;// 回答者
	String timeDes;
	ArrayList<NewTagInfo> tagList;
	/**
	 * Declared as List, but unparcelling fills it with an ArrayList from createTypedArrayList, or
	 * null.
	 */
	List<TopicChild> topicList;
	/**
	 * Plain strings, written with writeStringList and read back as an ArrayList.
	 */
	ArrayList<String> pics;
	ArrayList<Thumbnail> yuntuPics;
	HashMap<Integer, String> viewpoints;// 热点观点
	ArrayList<Integer> curUserVote;// 我投票的选项
	int isCurUserVote;// 是否投过票
	int isCurUserFollow;// 是否关注
	int isCurUserAnswer;// 是否回答过
	int allUserNum;// 总投票人数
	HashMap<Byte, Integer> pkStat;// pk情况
	HashMap<Integer, Integer> voteStat;// 观点情况统计
	String auditComment;
	int authorId;
	NewTagInfo rootTagInfo;
	int pvNum;
	ArrayList<Thumbnail> expandPics;//相关图片
	ArrayList<NewVideo> expandVideos;//相关视频
	int answerHasVideo;//0没有视频，1，有视频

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSimpleContent() {
		return simpleContent;
	}

	public void setSimpleContent(String simpleContent) {
		this.simpleContent = simpleContent;
	}

	public String getRichContent() {
		return richContent;
	}

	public void setRichContent(String richContent) {
		this.richContent = richContent;
	}

	public NewUser getAuthorInfo() {
		return authorInfo;
	}

	public void setAuthorInfo(NewUser authorInfo) {
		this.authorInfo = authorInfo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getQualityScore() {
		return qualityScore;
	}

	public void setQualityScore(int qualityScore) {
		this.qualityScore = qualityScore;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getAllAnswerNum() {
		return allAnswerNum;
	}

	public void setAllAnswerNum(int allAnswerNum) {
		this.allAnswerNum = allAnswerNum;
	}

	public int getNormalAnswerNum() {
		return normalAnswerNum;
	}

	public void setNormalAnswerNum(int normalAnswerNum) {
		this.normalAnswerNum = normalAnswerNum;
	}

	public int getRecAnswerNum() {
		return recAnswerNum;
	}

	public void setRecAnswerNum(int recAnswerNum) {
		this.recAnswerNum = recAnswerNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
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

	public int getVoteType() {
		return voteType;
	}

	public void setVoteType(int voteType) {
		this.voteType = voteType;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public ArrayList<NewUser> getUserList() {
		return userList;
	}

	public void setUserList(ArrayList<NewUser> userList) {
		this.userList = userList;
	}

	public String getTimeDes() {
		return timeDes;
	}

	public void setTimeDes(String timeDes) {
		this.timeDes = timeDes;
	}

	public ArrayList<NewTagInfo> getTagList() {
		return tagList;
	}

	public void setTagList(ArrayList<NewTagInfo> tagList) {
		this.tagList = tagList;
	}

	public List<TopicChild> getTopicList() {
		return topicList;
	}

	public void setTopicList(List<TopicChild> topicList) {
		this.topicList = topicList;
	}

	public ArrayList<String> getPics() {
		return pics;
	}

	public void setPics(ArrayList<String> pics) {
		this.pics = pics;
	}

	public HashMap<Integer, String> getViewpoints() {
		return viewpoints;
	}

	public void setViewpoints(HashMap<Integer, String> viewpoints) {
		this.viewpoints = viewpoints;
	}

	public ArrayList<Integer> getCurUserVote() {
		return curUserVote;
	}

	public void setCurUserVote(ArrayList<Integer> curUserVote) {
		this.curUserVote = curUserVote;
	}

	public int getIsCurUserVote() {
		return isCurUserVote;
	}

	public void setIsCurUserVote(int isCurUserVote) {
		this.isCurUserVote = isCurUserVote;
	}

	public int getIsCurUserFollow() {
		return isCurUserFollow;
	}

	public void setIsCurUserFollow(int isCurUserFollow) {
		this.isCurUserFollow = isCurUserFollow;
	}

	public int getIsCurUserAnswer() {
		return isCurUserAnswer;
	}

	public void setIsCurUserAnswer(int isCurUserAnswer) {
		this.isCurUserAnswer = isCurUserAnswer;
	}

	public int getAllUserNum() {
		return allUserNum;
	}

	public void setAllUserNum(int allUserNum) {
		this.allUserNum = allUserNum;
	}

	public HashMap<Byte, Integer> getPkStat() {
		return pkStat;
	}

	public void setPkStat(HashMap<Byte, Integer> pkStat) {
		this.pkStat = pkStat;
	}

	public HashMap<Integer, Integer> getVoteStat() {
		return voteStat;
	}

	public void setVoteStat(HashMap<Integer, Integer> voteStat) {
		this.voteStat = voteStat;
	}

	public String getAuditComment() {
		return auditComment;
	}

	public void setAuditComment(String auditComment) {
		this.auditComment = auditComment;
	}

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public NewTagInfo getRootTagInfo() {
		return rootTagInfo;
	}

	public void setRootTagInfo(NewTagInfo rootTagInfo) {
		this.rootTagInfo = rootTagInfo;
	}

	public int getPvNum() {
		return pvNum;
	}

	public void setPvNum(int pvNum) {
		this.pvNum = pvNum;
	}

	public ArrayList<Thumbnail> getExpandPics() {
		return expandPics;
	}

	public void setExpandPics(ArrayList<Thumbnail> expandPics) {
		this.expandPics = expandPics;
	}

	public ArrayList<NewVideo> getExpandVideos() {
		return expandVideos;
	}

	public void setExpandVideos(ArrayList<NewVideo> expandVideos) {
		this.expandVideos = expandVideos;
	}

	public int getAnswerHasVideo() {
		return answerHasVideo;
	}

	public void setAnswerHasVideo(int answerHasVideo) {
		this.answerHasVideo = answerHasVideo;
	}

	/**
	 * Returns 0 because no file descriptors are placed in the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field in declaration order; the Parcel constructor mirrors this sequence, so
	 * any change must be made in both methods at the same position or every later read is
	 * misaligned.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.title);
		dest.writeString(this.simpleContent);
		dest.writeString(this.richContent);
		dest.writeParcelable(this.authorInfo, flags);
		dest.writeLong(this.createTime);
		dest.writeInt(this.qualityScore);
		dest.writeInt(this.status);
		dest.writeInt(this.allAnswerNum);
		dest.writeInt(this.normalAnswerNum);
		dest.writeInt(this.recAnswerNum);
		dest.writeInt(this.commentNum);
		dest.writeInt(this.voteNum);
		dest.writeString(this.shareUrl);
		dest.writeString(this.sharePic);
		dest.writeInt(this.voteType);
		dest.writeInt(this.hot);
		// Typed lists write a count and then each item; a null list is written as a marker and
		// read back as null.
		dest.writeTypedList(this.userList);
		dest.writeString(this.timeDes);
		dest.writeTypedList(this.tagList);
		dest.writeTypedList(this.topicList);
		dest.writeStringList(this.pics);
		dest.writeTypedList(this.yuntuPics);
		// HashMap is Serializable, so the whole map travels as one Java-serialized value; its keys
		// and values must stay serializable for this write to succeed.
		dest.writeSerializable(this.viewpoints);
		// writeList tags each element by value type, which lets the reader decode the Integers
		// with their own class loader.
		dest.writeList(this.curUserVote);
		dest.writeInt(this.isCurUserVote);
		dest.writeInt(this.isCurUserFollow);
		dest.writeInt(this.isCurUserAnswer);
		dest.writeInt(this.allUserNum);
		// The boxed Byte keys and Integer values are serializable, so this map goes through the
		// same serialized path as viewpoints.
		dest.writeSerializable(this.pkStat);
		dest.writeSerializable(this.voteStat);
		dest.writeString(this.auditComment);
		dest.writeInt(this.authorId);
		dest.writeParcelable(this.rootTagInfo, flags);
		dest.writeInt(this.pvNum);
		dest.writeTypedList(this.expandPics);
		dest.writeTypedList(this.expandVideos);
		dest.writeInt(this.answerHasVideo);
	}

	/**
	 * Leaves every field at its default: 0 for numbers, null for strings, objects and collections.
	 */
	public NewQuestion() {
	}

	/**
	 * Reads fields back in writeToParcel's order and with the matching read for each write type;
	 * CREATOR calls this to rebuild a question.
	 */
	protected NewQuestion(Parcel in) {
		this.id = in.readInt();
		this.type = in.readInt();
		this.title = in.readString();
		this.simpleContent = in.readString();
		this.richContent = in.readString();
		// The class loader lets readParcelable resolve the class name that writeParcelable stored
		// with the object.
		this.authorInfo = in.readParcelable(NewUser.class.getClassLoader());
		this.createTime = in.readLong();
		this.qualityScore = in.readInt();
		this.status = in.readInt();
		this.allAnswerNum = in.readInt();
		this.normalAnswerNum = in.readInt();
		this.recAnswerNum = in.readInt();
		this.commentNum = in.readInt();
		this.voteNum = in.readInt();
		this.shareUrl = in.readString();
		this.sharePic = in.readString();
		this.voteType = in.readInt();
		this.hot = in.readInt();
		this.userList = in.createTypedArrayList(NewUser.CREATOR);
		this.timeDes = in.readString();
		this.tagList = in.createTypedArrayList(NewTagInfo.CREATOR);
		this.topicList = in.createTypedArrayList(TopicChild.CREATOR);
		this.pics = in.createStringArrayList();
		this.yuntuPics = in.createTypedArrayList(Thumbnail.CREATOR);
		// The cast is unchecked because generic types are erased at runtime; a map holding other
		// key or value types would only fail once an entry is used.
		this.viewpoints = (HashMap<Integer, String>) in.readSerializable();
		// Created before reading so readList has a list to fill; this field is therefore never
		// null after unparcelling.
		this.curUserVote = new ArrayList<Integer>();
		in.readList(this.curUserVote, Integer.class.getClassLoader());
		this.isCurUserVote = in.readInt();
		this.isCurUserFollow = in.readInt();
		this.isCurUserAnswer = in.readInt();
		this.allUserNum = in.readInt();
		this.pkStat = (HashMap<Byte, Integer>) in.readSerializable();
		this.voteStat = (HashMap<Integer, Integer>) in.readSerializable();
		this.auditComment = in.readString();
		this.authorId = in.readInt();
		this.rootTagInfo = in.readParcelable(NewTagInfo.class.getClassLoader());
		this.pvNum = in.readInt();
		this.expandPics = in.createTypedArrayList(Thumbnail.CREATOR);
		this.expandVideos = in.createTypedArrayList(NewVideo.CREATOR);
		this.answerHasVideo = in.readInt();
	}

	/**
	 * Entry point the framework uses to unparcel questions; newArray returns a typed array whose
	 * slots start as null.
	 */
	public static final Creator<NewQuestion> CREATOR = new Creator<NewQuestion>() {
		@Override
		public NewQuestion createFromParcel(Parcel source) {
			return new NewQuestion(source);
		}

		@Override
		public NewQuestion[] newArray(int size) {
			return new NewQuestion[size];
		}
	};
}
