/*
 * Holds one page of questions from the JSON key "questions" with a paging anchor. Neither field
 * has a setter, so only Gson assigns them.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.NewQuestion;

import java.util.List;

public class QuestionListData {
    @SerializedName("questions")
    private List<NewQuestion> questionList;
    /**
     * The anchor is read from "slipupAnchor", not from "anchor".
     */
    @SerializedName("slipupAnchor")
    private String anchor;

    public String getAnchor() {
        return anchor;
    }

    public List<NewQuestion> getQuestionList() {
        return questionList;
    }
}
