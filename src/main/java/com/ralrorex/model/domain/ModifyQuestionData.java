/*
 * Read-only result holder; questionId has a getter and no setter.
 */
package com.ralrorex.model.domain;

/**
 * The id of a question just modified.
 */
public class ModifyQuestionData {
    private String questionId;

    public String getQuestionId() {
        return questionId;
    }
}
