/*
 * Holds one message record and flattens it to and from an Android Parcel: owner, key, type,
 * timestamp, read flag, a list of users, and attached article, comment, question and answer
 * objects. writeToParcel and the Parcel constructor visit the same fifteen fields in the same
 * order, and CREATOR sends all unparcelling through that constructor. A few fields exist only in
 * memory and are not part of that format.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class NewMessage implements Parcelable {

    private NewArticle articleInfo;
    private NewComment commentInfo;
    private String msgKey;
    private int newNumber;
    private String ownerUid;
    private boolean read;
    private NewComment replyCommentInfo;
    private long timestamp;
    private int type;
    private ArrayList<NewUser> userList;

    private int reasonType;
    private String reasonStr;

    private NewQuestion questionInfo;
    private NewAnswer answerInfo;

    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel always has 0 here.
     */
    private int position;

    private NewArticle ysArticleInfo;

    /**
     * Kept only in memory; a parcelled copy comes back with null here.
     */
    private NewComment shareCommentInfo;

    /**
     * Also left out of the parcel format, so it is null after unparcelling.
     */
    private NewAnswer followAnswerInfo;

    public NewMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; reading one out of order would
     * shift every later value and misread its type. Each nested object is resolved with its own
     * class's loader, and fields outside the format keep their defaults.
     */
    public NewMessage(Parcel in) {
        articleInfo = in.readParcelable(NewArticle.class.getClassLoader());
        commentInfo = in.readParcelable(NewComment.class.getClassLoader());
        msgKey = in.readString();
        newNumber = in.readInt();
        ownerUid = in.readString();
        // The flag was stored as a byte of 1 or 0, so any positive byte counts as true.
        read = in.readByte() > 0;
        replyCommentInfo = in.readParcelable(NewComment.class.getClassLoader());
        timestamp = in.readLong();
        type = in.readInt();
        // A list that was null when written comes back as null here, not as an empty list.
        userList = in.createTypedArrayList(NewUser.CREATOR);
        reasonType = in.readInt();
        reasonStr = in.readString();
        questionInfo = in.readParcelable(NewQuestion.class.getClassLoader());
        answerInfo = in.readParcelable(NewAnswer.class.getClassLoader());
        ysArticleInfo = in.readParcelable(NewArticle.class.getClassLoader());
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the whole wire format shared with the Parcel constructor; any field added,
     * removed or moved must change both methods at the same position. Null nested objects are
     * written as null markers and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(articleInfo, flags);
        dest.writeParcelable(commentInfo, flags);
        dest.writeString(msgKey);
        dest.writeInt(newNumber);
        dest.writeString(ownerUid);
        // Parcel has no boolean write here, so true becomes 1 and false becomes 0.
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeParcelable(replyCommentInfo, flags);
        dest.writeLong(timestamp);
        dest.writeInt(type);
        dest.writeTypedList(userList);
        dest.writeInt(reasonType);
        dest.writeString(reasonStr);
        dest.writeParcelable(questionInfo, flags);
        dest.writeParcelable(answerInfo, flags);
        dest.writeParcelable(ysArticleInfo, flags);
    }

    /**
     * Entry point the framework uses to unparcel messages; newArray gives a typed array whose
     * slots start as null.
     */
    public static final Parcelable.Creator<NewMessage> CREATOR = new Creator<NewMessage>() {

        @Override
        public NewMessage createFromParcel(Parcel source) {
            return new NewMessage(source);
        }

        @Override
        public NewMessage[] newArray(int size) {
            return new NewMessage[size];
        }

    };

    public NewAnswer getFollowAnswerInfo() {
        return followAnswerInfo;
    }

    public void setFollowAnswerInfo(NewAnswer followAnswerInfo) {
        this.followAnswerInfo = followAnswerInfo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public NewArticle getYsArticleInfo() {
        return ysArticleInfo;
    }

    public void setYsArticleInfo(NewArticle ysArticleInfo) {
        this.ysArticleInfo = ysArticleInfo;
    }

    public int getReasonType() {
        return reasonType;
    }

    public void setReasonType(int reasonType) {
        this.reasonType = reasonType;
    }

    public String getReasonStr() {
        return reasonStr;
    }

    public void setReasonStr(String reasonStr) {
        this.reasonStr = reasonStr;
    }

    public NewQuestion getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(NewQuestion questionInfo) {
        this.questionInfo = questionInfo;
    }

    public NewAnswer getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(NewAnswer answerInfo) {
        this.answerInfo = answerInfo;
    }

    public int getNewNumber() {
        return newNumber;
    }

    public void setNewNumber(int newNumber) {
        this.newNumber = newNumber;
    }

    public NewArticle getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(NewArticle articleInfo) {
        this.articleInfo = articleInfo;
    }

    public NewComment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(NewComment commentInfo) {
        this.commentInfo = commentInfo;
    }

    public NewComment getReplyCommentInfo() {
        return replyCommentInfo;
    }

    public void setReplyCommentInfo(NewComment replyCommentInfo) {
        this.replyCommentInfo = replyCommentInfo;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public void setMsgKey(String msgKey) {
        this.msgKey = msgKey;
    }

    public String getOwnerUid() {
        return ownerUid;
    }

    public void setOwnerUid(String ownerUid) {
        this.ownerUid = ownerUid;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<NewUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<NewUser> userList) {
        this.userList = userList;
    }

    public NewComment getShareCommentInfo() {
        return shareCommentInfo;
    }

    public void setShareCommentInfo(NewComment shareCommentInfo) {
        this.shareCommentInfo = shareCommentInfo;
    }
}
