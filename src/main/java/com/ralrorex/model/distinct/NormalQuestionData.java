/*
 * Plain holder for a question, a list of answers, two anchor strings and two byte flags, filled
 * and read through accessors with no logic of its own.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class NormalQuestionData {
    private NewQuestion questionInfo;
    private String slipdownAnchor;
    private ArrayList<NewAnswer> answerList;
    private String slipupAnchor;
    private byte isAnswerListFinal;
    private byte isAnswerDeleted;

    public NewQuestion getQuestionInfo() {
        return questionInfo;
    }

    public void setQuestionInfo(NewQuestion questionInfo) {
        this.questionInfo = questionInfo;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * object.
     */
    public ArrayList<NewAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<NewAnswer> answerList) {
        this.answerList = answerList;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    /**
     * Both flags are raw bytes; nothing in this class gives their values meaning or limits them.
     */
    public byte getIsAnswerListFinal() {
        return isAnswerListFinal;
    }

    public void setIsAnswerListFinal(byte isAnswerListFinal) {
        this.isAnswerListFinal = isAnswerListFinal;
    }

    public byte getIsAnswerDeleted() {
        return isAnswerDeleted;
    }

    public void setIsAnswerDeleted(byte isAnswerDeleted) {
        this.isAnswerDeleted = isAnswerDeleted;
    }
}
