/*
 * Read-only result holder exposing the new question's id through a getter only.
 */
package com.ralrorex.model.domain;

/**
 * The id of a question just published.
 */
public class PublishQuestionData {
    private String questionId;

    public String getQuestionId() {
        return questionId;
    }
}
