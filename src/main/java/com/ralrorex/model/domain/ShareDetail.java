/*
 * Describes what a shared item points to: a shareType string plus one slot each for a question, an
 * answer, an article, a ReferArticle and a comment, all decoded by Gson. Nothing in the class
 * links shareType to which slots are filled, and Gson leaves a slot null when its key is absent,
 * so readers should test each slot. Every slot is parceled with writeParcelable, and the
 * constructor reads them back in the same order, each with its own class loader.
 */
package com.ralrorex.model.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;

public class ShareDetail implements Parcelable {

    @SerializedName("shareType")
    private String shareType;

    @SerializedName("questionInfo")
    private NewQuestion question;

    @SerializedName("answerInfo")
    private NewAnswer answer;

    @SerializedName("articleInfo")
    private NewArticle article;

    /**
     * The key ysArticleInfo maps to a ReferArticle, so this slot relies on ReferArticle's own
     * writeToParcel and CREATOR.
     */
    @SerializedName("ysArticleInfo")
    private ReferArticle referArticle;

    @SerializedName("commentInfo")
    private NewComment comment;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public NewQuestion getQuestion() {
        return question;
    }

    public void setQuestion(NewQuestion question) {
        this.question = question;
    }

    public NewAnswer getAnswer() {
        return answer;
    }

    public void setAnswer(NewAnswer answer) {
        this.answer = answer;
    }

    public NewArticle getArticle() {
        return article;
    }

    public void setArticle(NewArticle article) {
        this.article = article;
    }

    public ReferArticle getReferArticle() {
        return referArticle;
    }

    public void setReferArticle(ReferArticle referArticle) {
        this.referArticle = referArticle;
    }

    public NewComment getComment() {
        return comment;
    }

    public void setComment(NewComment comment) {
        this.comment = comment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is string, question, answer, article, referArticle, comment, and it must stay
        // the same in the Parcel constructor.
        dest.writeString(this.shareType);
        dest.writeParcelable(this.question, flags);
        dest.writeParcelable(this.answer, flags);
        dest.writeParcelable(this.article, flags);
        dest.writeParcelable(this.referArticle, flags);
        dest.writeParcelable(this.comment, flags);
    }

    public ShareDetail() {
    }

    protected ShareDetail(Parcel in) {
        this.shareType = in.readString();
        this.question = in.readParcelable(NewQuestion.class.getClassLoader());
        this.answer = in.readParcelable(NewAnswer.class.getClassLoader());
        this.article = in.readParcelable(NewArticle.class.getClassLoader());
        this.referArticle = in.readParcelable(ReferArticle.class.getClassLoader());
        this.comment = in.readParcelable(NewComment.class.getClassLoader());
    }

    public static final Creator<ShareDetail> CREATOR = new Creator<ShareDetail>() {
        @Override
        public ShareDetail createFromParcel(Parcel source) {
            return new ShareDetail(source);
        }

        @Override
        public ShareDetail[] newArray(int size) {
            return new ShareDetail[size];
        }
    };
}
