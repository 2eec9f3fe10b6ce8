/*
 * Holds an article-like item's text, author, tags, media, counters, share data, topics and several
 * further fields, and moves it across Android components as a Parcelable. The SerializedName
 * annotation binds the JSON key eventTracks to mEventList. Only the fields declared from id
 * through srcName travel through the Parcel, and writeToParcel and the Parcel constructor handle
 * those 27 fields in one shared order. getCardTitle picks the display text from title or
 * simpleContent.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.domain.TopicEvent;

import java.util.ArrayList;
import java.util.List;

public class NewArticle implements Parcelable {
    private long id;
    private String title, simpleContent,richContent;
    private NewUser authorInfo;
    private long createTime;
    private String timeDes;
    private ArrayList<NewTagInfo> tagList;
    private int hasVideo;
    private ArrayList<NewVideo> videos;
    private ArrayList<String> pics;
    /**
     * These counters are ints and are parceled with writeInt/readInt, so changing their type means
     * changing both calls.
     */
    private int pvNum, hotCommentNum, commentNum, praisedNum, status;
    private String auditComment, firstPic;
    private int isCurUserCollect, isCurUserPraise;
    private String shareUrl, sharePic;
    private int authorId;
    private String srcUrl;
    private int openType;
    /**
     * topicList is parceled as a typed list, so TopicChild must provide a CREATOR; a list written
     * as null comes back null.
     */
    private List<TopicChild> topicList;
    private String srcName;

    public NewComment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(NewComment commentInfo) {
        this.commentInfo = commentInfo;
    }

    /**
     * From commentInfo down to mEventList, none of these fields is written to the Parcel, so an
     * article rebuilt from a Parcel has null or 0 in each of them. Moving one into the Parcel
     * means adding it to both writeToParcel and the Parcel constructor at the same position.
     */
    private NewComment commentInfo;
    private String reasonStr;
    private int reason;
    private ArrayList<NewUser> userList;
    private int userNum;
    private ArrayList<Thumbnail> yuntuPics;
    /**
     * SerializedName binds the JSON key eventTracks to this field, while the getter and setter use
     * the name eventList.
     */
    @SerializedName("eventTracks") private ArrayList<TopicEvent> mEventList;

    @Override
    public int describeContents() {
        return 0;
    }

    public int getReason() {
        return reason;
    }
    public void setReason(int reason) {
        this.reason = reason;
    }

    public String getReasonStr() {
        return reasonStr;
    }

    public void setReasonStr(String reasonStr) {
        this.reasonStr = reasonStr;
    }

    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * simpleContent is also the fallback text that getCardTitle uses.
     */
    public String getSimpleContent() {
        return simpleContent;
    }


    public String getRichContent() {
        return richContent;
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

    public ArrayList<String> getPics() {
        return pics;
    }

    public void setPics(ArrayList<String> pics) {
        this.pics = pics;
    }

    public int getPvNum() {
        return pvNum;
    }

    public void setPvNum(int pvNum) {
        this.pvNum = pvNum;
    }

    public int getHotCommentNum() {
        return hotCommentNum;
    }

    public void setHotCommentNum(int hotCommentNum) {
        this.hotCommentNum = hotCommentNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraisedNum() {
        return praisedNum;
    }

    public void setPraisedNum(int praisedNum) {
        this.praisedNum = praisedNum;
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

    public String getFirstPic() {
        return firstPic;
    }

    public void setFirstPic(String firstPic) {
        this.firstPic = firstPic;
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

    public int getAuthorId() {
        return authorId;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public List<TopicChild> getTopicList() {
        return topicList;
    }

    public ArrayList<NewUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<NewUser> userList) {
        this.userList = userList;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public ArrayList<Thumbnail> getYuntuPics() {
        return yuntuPics;
    }

    public void setYuntuPics(ArrayList<Thumbnail> yuntuPics) {
        this.yuntuPics = yuntuPics;
    }

    public String getSrcName() {
        return srcName;
    }

    public void setSrcName(String srcName) {
        this.srcName = srcName;
    }

    public ArrayList<TopicEvent> getEventList() {
        return mEventList;
    }

    public void setEventList(ArrayList<TopicEvent> eventList) {
        mEventList = eventList;
    }

    public NewArticle() {
    }

    /**
     * Reads the 27 parceled fields in the exact order writeToParcel writes them; the authorInfo
     * read uses NewUser's class loader because writeParcelable stored its class name.
     */
    public NewArticle(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.simpleContent = in.readString();
        this.richContent = in.readString();
        this.authorInfo = in.readParcelable(NewUser.class.getClassLoader());
        this.createTime = in.readLong();
        this.timeDes = in.readString();
        // Typed lists need the element class's CREATOR; a list written as null is read back as
        // null, not as an empty list.
        this.tagList = in.createTypedArrayList(NewTagInfo.CREATOR);
        this.hasVideo = in.readInt();
        this.videos = in.createTypedArrayList(NewVideo.CREATOR);
        this.pics = in.createStringArrayList();
        this.pvNum = in.readInt();
        this.hotCommentNum = in.readInt();
        this.commentNum = in.readInt();
        this.praisedNum = in.readInt();
        this.status = in.readInt();
        this.auditComment = in.readString();
        this.firstPic = in.readString();
        this.isCurUserCollect = in.readInt();
        this.isCurUserPraise = in.readInt();
        this.shareUrl = in.readString();
        this.sharePic = in.readString();
        this.authorId = in.readInt();
        this.srcUrl = in.readString();
        this.openType = in.readInt();
        // topicList is read after openType and before srcName, matching its position in
        // writeToParcel.
        topicList = in.createTypedArrayList(TopicChild.CREATOR);
        this.srcName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the same order the Parcel constructor reads them; adding a field
        // means adding the matching call at the same position in both methods.
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(simpleContent);
        dest.writeString(richContent);
        // flags are passed through, so authorInfo is written with the caller's write flags.
        dest.writeParcelable(authorInfo, flags);
        dest.writeLong(createTime);
        dest.writeString(timeDes);
        dest.writeTypedList(tagList);
        dest.writeInt(hasVideo);
        dest.writeTypedList(videos);
        dest.writeStringList(pics);
        dest.writeInt(pvNum);
        dest.writeInt(hotCommentNum);
        dest.writeInt(commentNum);
        dest.writeInt(praisedNum);
        dest.writeInt(status);
        dest.writeString(auditComment);
        dest.writeString(firstPic);
        dest.writeInt(isCurUserCollect);
        dest.writeInt(isCurUserPraise);
        dest.writeString(shareUrl);
        dest.writeString(sharePic);
        dest.writeInt(authorId);
        dest.writeString(srcUrl);
        dest.writeInt(openType);
        dest.writeTypedList(topicList);
        dest.writeString(srcName);
    }

    /**
     * CREATOR is the static field Android looks up by name to rebuild NewArticle instances and
     * arrays from a Parcel.
     */
    public static final Creator<NewArticle> CREATOR = new Creator<NewArticle>() {
        @Override
        public NewArticle createFromParcel(Parcel in) {
            return new NewArticle(in);
        }

        @Override
        public NewArticle[] newArray(int size) {
            return new NewArticle[size];
        }
    };

    /**
     * Returns title when it is non-null and non-empty, otherwise simpleContent under the same
     * test, and otherwise the empty string, so the result is never null. Example: title "" with
     * simpleContent "Hello" gives "Hello"; title null with simpleContent null gives "".
     */
    public String getCardTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        // TextUtils.isEmpty treats null and zero-length strings alike, so a null title falls
        // through to this check.
        if (!TextUtils.isEmpty(simpleContent)) {
            return simpleContent;
        }
        // Returning an empty string rather than null lets callers use the result without a null
        // check.
        return "";
    }
}
