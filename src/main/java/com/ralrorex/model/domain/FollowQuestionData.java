/*
 * Holds one page of followed questions from the JSON key "questions", with the anchor for fetching
 * the next page.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewQuestion;

import java.util.List;

public class FollowQuestionData {
    @SerializedName("questions")
    private List<NewQuestion> questionList;
    /**
     * Unlike QuestionListData, this anchor comes from the plain "anchor" key.
     */
    @SerializedName("anchor")
    private String anchor;

    public List<NewQuestion> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<NewQuestion> questionList) {
        this.questionList = questionList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
