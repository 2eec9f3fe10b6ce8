/*
 * Holds one feed entry as a set of optional payloads (article, answer, question, vote, pk, user
 * and tag lists, comments) and flattens it to an Android Parcel. writeToParcel writes a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads that same sequence back.
 * The sequence carries no field tags, so both methods must stay aligned in order and type, or
 * every later field is misread. getId builds a key from the type string and the matching payload's
 * id, caches it in sId, and falls back to the hash code.
 */
package com.ralrorex.model.distinct;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Model for one entry in a topic feed; the type string decides which of the info fields carries
 * the content. Only some fields travel through a Parcel: shareType, answerInfos and the cached id
 * are lost on a round trip.
 */
public class TopicDataItem implements Parcelable{
    private String type;
    private String shareType;
    private NewArticle articleInfo;
    private NewAnswer answerInfo;
    private NewQuestion questionInfo;
    private byte    hasMore;
    private ArrayList<NewUser> userList;
    private ArrayList<NewTagInfo> tagList;
    private ArrayList<NewAnswer> answerList;
    private ArrayList<NewAnswer> answerInfos;
    private NewQuestion voteInfo;
    private NewQuestion pkInfo;
    private NewUser curUserInfo;
    private Sharp sharpInfo;
    private long timestamp;
    private ArrayList<NewQuestion> recList;
    private ArrayList<NewTagInfo> mHomeRecList;
    private NewTagInfo mHomeTitleTagInfo;
    private NewArticle ysArticleInfo;
    private YsCommentInfo ysCommentInfo;
    private NewComment commentInfo;

    /**
     * Leaves every object field null, hasMore and timestamp at zero and sId empty, so the first
     * getId call derives the id.
     */
    public TopicDataItem(){}

    /**
     * Mirrors writeToParcel step for step. Each readParcelable gets the loader of the type it
     * expects. Each createTypedArrayList rebuilds elements through that type's CREATOR and returns
     * null where a null list was written.
     */
    public TopicDataItem(Parcel in) {
        type = in.readString();
        articleInfo = in.readParcelable(NewArticle.class.getClassLoader());
        answerInfo = in.readParcelable(NewAnswer.class.getClassLoader());
        questionInfo = in.readParcelable(NewQuestion.class.getClassLoader());
        hasMore = in.readByte();
        userList = in.createTypedArrayList(NewUser.CREATOR);
        tagList = in.createTypedArrayList(NewTagInfo.CREATOR);
        answerList = in.createTypedArrayList(NewAnswer.CREATOR);
        voteInfo = in.readParcelable(NewQuestion.class.getClassLoader());
        pkInfo = in.readParcelable(NewQuestion.class.getClassLoader());
        recList = in.createTypedArrayList(NewQuestion.CREATOR);
        curUserInfo = in.readParcelable(NewUser.class.getClassLoader());
        sharpInfo = in.readParcelable(Sharp.class.getClassLoader());
        timestamp = in.readLong();
        mHomeRecList = in.createTypedArrayList(NewTagInfo.CREATOR);
        mHomeTitleTagInfo = in.readParcelable(NewTagInfo.class.getClassLoader());
        ysArticleInfo = in.readParcelable(NewArticle.class.getClassLoader());
        // YsCommentInfo is not Parcelable, so its four fields follow a presence byte.
        if (in.readByte() == 1) {
            // Built only when the writer flagged presence. With a 0 byte the field stays null and
            // the four parts are not read, which keeps the next read aligned on commentInfo.
            ysCommentInfo = new YsCommentInfo();
            ysCommentInfo.setArticleInfo(in.readParcelable(NewArticle.class.getClassLoader()));
            ysCommentInfo.setCommentInfo(in.readParcelable(NewComment.class.getClassLoader()));
            ysCommentInfo.setReplyCommentList(in.createTypedArrayList(NewComment.CREATOR));
            ysCommentInfo.setUserList(in.createTypedArrayList(NewUser.CREATOR));
        }
        // Only commentInfo uses readValue, which expects the type tag that writeValue prefixes.
        // Switching just one side to readParcelable or writeParcelable would desynchronize the
        // stream.
        commentInfo = (NewComment) in.readValue(NewComment.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format shared with the Parcel constructor, so a new field must
        // be added to both at the same position.
        dest.writeString(type);
        dest.writeParcelable(articleInfo, flags);
        dest.writeParcelable(answerInfo, flags);
        dest.writeParcelable(questionInfo, flags);
        dest.writeByte(hasMore);
        dest.writeTypedList(userList);
        dest.writeTypedList(tagList);
        dest.writeTypedList(answerList);
        dest.writeParcelable(voteInfo, flags);
        dest.writeParcelable(pkInfo, flags);
        dest.writeTypedList(recList);
        dest.writeParcelable(curUserInfo, flags);
        dest.writeParcelable(sharpInfo, flags);
        dest.writeLong(timestamp);
        dest.writeTypedList(mHomeRecList);
        dest.writeParcelable(mHomeTitleTagInfo, flags);
        dest.writeParcelable(ysArticleInfo, flags);
        // The flag byte is written whether or not the object exists, so the reader always consumes
        // exactly one byte here before it optionally reads the four parts.
        dest.writeByte((byte) (ysCommentInfo != null ? 1 : 0));
        if (ysCommentInfo != null) {
            dest.writeParcelable(ysCommentInfo.getArticleInfo(), flags);
            dest.writeParcelable(ysCommentInfo.getCommentInfo(), flags);
            dest.writeTypedList(ysCommentInfo.getReplyCommentList());
            dest.writeTypedList(ysCommentInfo.getUserList());
        }
        dest.writeValue(commentInfo);
    }

    /**
     * Parcel APIs such as readParcelable and createTypedArrayList locate this static CREATOR to
     * rebuild items; it delegates to the Parcel constructor.
     */
    public static final Creator<TopicDataItem> CREATOR = new Creator<TopicDataItem>() {
        @Override
        public TopicDataItem createFromParcel(Parcel in) {
            return new TopicDataItem(in);
        }

        @Override
        public TopicDataItem[] newArray(int size) {
            return new TopicDataItem[size];
        }
    };

    public ArrayList<NewQuestion> getRecList() {
        return recList;
    }
    public void setRecList(ArrayList<NewQuestion> recList) {
        this.recList = recList;
    }
    public String getType() {
        return type;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setType(String type) {
        this.type = type;
    }
    public NewArticle getArticleInfo() {
        return articleInfo;
    }
    public void setArticleInfo(NewArticle articleInfo) {
        this.articleInfo = articleInfo;
    }
    public NewAnswer getAnswerInfo() {
        return answerInfo;
    }
    public void setAnswerInfo(NewAnswer answerInfo) {
        this.answerInfo = answerInfo;
    }
    public NewQuestion getQuestionInfo() {
        return questionInfo;
    }
    public void setQuestionInfo(NewQuestion questionInfo) {
        this.questionInfo = questionInfo;
    }
    public byte getHasMore() {
        return hasMore;
    }
    public void setHasMore(byte hasMore) {
        this.hasMore = hasMore;
    }
    public ArrayList<NewUser> getUserList() {
        return userList;
    }
    public void setUserList(ArrayList<NewUser> userList) {
        this.userList = userList;
    }
    public ArrayList<NewTagInfo> getTagList() {
        return tagList;
    }
    public void setTagList(ArrayList<NewTagInfo> tagList) {
        this.tagList = tagList;
    }
    public ArrayList<NewAnswer> getAnswerList() {
        return answerList;
    }
    public void setAnswerList(ArrayList<NewAnswer> answerList) {
        this.answerList = answerList;
    }
    public ArrayList<NewAnswer> getAnswerInfos() {
        return answerInfos;
    }
    public void setAnswerInfos(ArrayList<NewAnswer> answerInfos) {
        this.answerInfos = answerInfos;
    }
    public NewQuestion getVoteInfo() {
        return voteInfo;
    }
    public void setVoteInfo(NewQuestion voteInfo) {
        this.voteInfo = voteInfo;
    }
    public NewQuestion getPkInfo() {
        return pkInfo;
    }
    public void setPkInfo(NewQuestion pkInfo) {
        this.pkInfo = pkInfo;
    }
    public NewUser getCurUserInfo() {
        return curUserInfo;
    }
    public void setCurUserInfo(NewUser curUserInfo) {
        this.curUserInfo = curUserInfo;
    }
    public Sharp getSharpInfo() {
        return sharpInfo;
    }
    public void setSharpInfo(Sharp sharpInfo) {
        this.sharpInfo = sharpInfo;
    }
    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public ArrayList<NewTagInfo> getHomeRecList() {
        return mHomeRecList;
    }

    public void setHomeRecList(ArrayList<NewTagInfo> mHomeRecList) {
        this.mHomeRecList = mHomeRecList;
    }

    public NewTagInfo getHomeTitleTagInfo() {
        return mHomeTitleTagInfo;
    }

    public void setHomeTitleTagInfo(NewTagInfo mHomeTitleTagInfo) {
        this.mHomeTitleTagInfo = mHomeTitleTagInfo;
    }

    public NewArticle getYsArticleInfo() {
        return ysArticleInfo;
    }

    public void setYsArticleInfo(NewArticle ysArticleInfo) {
        this.ysArticleInfo = ysArticleInfo;
    }

    public YsCommentInfo getYsCommentInfo() {
        return ysCommentInfo;
    }

    public void setYsCommentInfo(YsCommentInfo ysCommentInfo) {
        this.ysCommentInfo = ysCommentInfo;
    }

    /**
     * Cache for getId. getId tests it with TextUtils.isEmpty, so both null and empty mean "not yet
     * derived", and setId with either value makes the next getId recompute.
     */
    private String sId = "";

    public void setId(String id){
        sId = id;
    }

    /**
     * Returns the cached sId when it is non-empty. Otherwise it picks a payload by type, prefixes
     * that payload's id with the type, stores the result and returns it. For example, type article
     * with an article whose getId gives 42 yields article42. Because of the cache, later changes
     * to type or payloads do not change the id unless setId clears it.
     */
    public String getId(){
        if(!TextUtils.isEmpty(sId))
            return sId;
        else{
            String type = this.getType();
            // A null type skips the branches and caches the hash code string directly.
            if(type == null){
                sId ="" + this.hashCode();
                return sId;
            }
            // Each branch reads the matching payload without a null check, so an item of one of
            // these types needs that payload set before getId is called; ysComment also needs
            // ysCommentInfo itself.
            if (type.equals("ysArticle")) {
                sId = type + this.getYsArticleInfo().getId();
            }else if(type.equals("answer")||type.equals("question")){
                // Both answer and question take the id from questionInfo, not answerInfo. An
                // answer item and a question item on the same question therefore differ only in
                // prefix, for example answer7 versus question7.
                sId = type + this.getQuestionInfo().getId();
            }else if(type.equals("article")){
                sId = type + this.getArticleInfo().getId();
            }else if(type.equals("ysComment")){
                // Prefers the article's id over the comment's. If both are null, sId stays empty
                // and the hash code fallback below applies.
                if(this.getYsCommentInfo().getArticleInfo()!=null){
                    sId = type + this.getYsCommentInfo().getArticleInfo().getId();
                }else if(this.getYsCommentInfo().getCommentInfo()!=null){
                    sId = type + this.getYsCommentInfo().getCommentInfo().getId();
                }
            }

            // Reached only for unrecognised types, including an empty string, or for a ysComment
            // with neither part, because known types always produce at least their prefix.
            // hashCode is not overridden in this class, so the fallback is Object's per-instance
            // hash, and two items with identical content get different ids.
            if(TextUtils.isEmpty(sId)){
                sId = ""+this.hashCode();
            }

            return sId;
        }

    }

    public NewComment getCommentInfo() {
        return commentInfo;
    }

    public void setCommentInfo(NewComment commentInfo) {
        this.commentInfo = commentInfo;
    }
}
