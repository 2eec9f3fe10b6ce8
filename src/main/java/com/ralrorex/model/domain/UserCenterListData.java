/*
 * Gson-mapped single entry of a user center list: a "type" string alongside optional question,
 * answer, article, comment and quoted-comment objects. The accessors only store and return fields,
 * and nothing here checks that the populated object matches the type. Callers therefore read
 * whichever fields the JSON carried and get null for the rest.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewQuestion;
import com.ralrorex.model.distinct.YsCommentInfo;

public class UserCenterListData {

    @SerializedName("type")
    private String type;

    @SerializedName("questionInfo")
    private NewQuestion question;

    @SerializedName("answerInfo")
    private NewAnswer answer;

    /**
     * Gson fills this one field from either the "articleInfo" or the "ysArticleInfo" key; if both
     * appear in the same object, the value read last wins.
     */
    @SerializedName(alternate = {"ysArticleInfo"}, value = "articleInfo")
    private NewArticle article;

    @SerializedName("commentInfo")
    private NewComment comment;

    /**
     * The JSON key is "ysCommentInfo", but the field and its accessors use the quoteComment name.
     */
    @SerializedName("ysCommentInfo")
    private YsCommentInfo quoteComment;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public NewComment getComment() {
        return comment;
    }

    public void setComment(NewComment comment) {
        this.comment = comment;
    }

    public YsCommentInfo getQuoteComment() {
        return quoteComment;
    }

    public void setQuoteComment(YsCommentInfo quoteComment) {
        this.quoteComment = quoteComment;
    }
}
