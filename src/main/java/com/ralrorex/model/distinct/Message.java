/*
 * Holds one message record and moves it through Android parcels: a key, type and timestamp, an
 * optional question, article, comment and reply comment, answer and user lists, and three further
 * int fields. writeToParcel fixes the order of the values and the protected constructor reads them
 * back in that order. CREATOR routes parcels to that constructor.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Message implements Parcelable {

    /**
     * Field names keep their underscores, and the accessors follow them, as in getMsg_key.
     */
    private String msg_key;
    private int type;
    /**
     * Kept as a String, so it is parcelled and returned exactly as received, with no parsing or
     * time-zone handling.
     */
    private String timestamp;
    private Question questionInfo;
    private Article articleInfo;
    private Comment commentInfo;
    private Comment replyCommentInfo;
    /**
     * Starts empty, so getAnswerList is non-null on a new instance. Unparceling a null list or
     * calling the setter with null replaces it with null.
     */
    private List<Answer> answerList = new ArrayList<>();

    /**
     * Public as well as wrapped by getIs_read and setIs_read, so it can be changed without going
     * through the setter.
     */
    public int is_read;
    private List<SimpleUser> userList;
    private int new_number;
    private int is_followed;

    public String getMsg_key() {
        return msg_key;
    }

    public void setMsg_key(String msg_key) {
        this.msg_key = msg_key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public Question getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(Question questionInfo) {
        this.questionInfo = questionInfo;
    }

    public Article getArticleInfo() {
        return articleInfo;
    }

    public void setArticleInfo(Article articleInfo) {
        this.articleInfo = articleInfo;
    }

    public Comment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(Comment commentInfo) {
        this.commentInfo = commentInfo;
    }

    public Comment getReplyCommentInfo() {
        return replyCommentInfo;
    }

    public void setReplyCommentInfo(Comment replyCommentInfo) {
        this.replyCommentInfo = replyCommentInfo;
    }

    public List<Answer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<Answer> answerList) {
        this.answerList = answerList;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public List<SimpleUser> getUserList() {
        return userList;
    }

    public void setUserList(List<SimpleUser> userList) {
        this.userList = userList;
    }

    public int getNew_number() {
        return new_number;
    }

    public void setNew_number(int new_number) {
        this.new_number = new_number;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public Message() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twelve writes run msg_key, type, timestamp, the four single objects, answerList,
        // is_read, userList, new_number, is_followed. The constructor must read in the same order,
        // since any misaligned read hands later fields the wrong bytes.
        dest.writeString(this.msg_key);
        dest.writeInt(this.type);
        dest.writeString(this.timestamp);
        dest.writeParcelable(this.questionInfo, flags);
        dest.writeParcelable(this.articleInfo, flags);
        // commentInfo and replyCommentInfo are both Comment, so only their write position tells
        // them apart on reading.
        dest.writeParcelable(this.commentInfo, flags);
        dest.writeParcelable(this.replyCommentInfo, flags);
        dest.writeTypedList(this.answerList);
        // is_read sits between the two lists rather than beside the other ints, and the reader
        // mirrors that placement.
        dest.writeInt(this.is_read);
        dest.writeTypedList(this.userList);
        dest.writeInt(this.new_number);
        dest.writeInt(this.is_followed);
    }

    protected Message(Parcel in) {
        this.msg_key = in.readString();
        this.type = in.readInt();
        this.timestamp = in.readString();
        this.questionInfo = in.readParcelable(Question.class.getClassLoader());
        this.articleInfo = in.readParcelable(Article.class.getClassLoader());
        this.commentInfo = in.readParcelable(Comment.class.getClassLoader());
        this.replyCommentInfo = in.readParcelable(Comment.class.getClassLoader());
        this.answerList = in.createTypedArrayList(Answer.CREATOR);
        this.is_read = in.readInt();
        this.userList = in.createTypedArrayList(SimpleUser.CREATOR);
        this.new_number = in.readInt();
        this.is_followed = in.readInt();
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel source) {
            return new Message(source);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
