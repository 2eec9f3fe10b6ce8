/*
 * Same shape as NormalQuestionData except that the question is held as pkInfo: a NewQuestion, an
 * answer list, two anchor strings and two byte flags, with plain accessors.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class PKData {
    /**
     * Typed as NewQuestion, the same type NormalQuestionData uses for questionInfo.
     */
    private NewQuestion pkInfo;
    private String slipdownAnchor;
    private ArrayList<NewAnswer> answerList;
    private String slipupAnchor;
    private byte isAnswerListFinal;
    private byte isAnswerDeleted;

    public NewQuestion getPkInfo() {
        return pkInfo;
    }

    public void setPkInfo(NewQuestion pkInfo) {
        this.pkInfo = pkInfo;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    /**
     * Hands back the stored list itself; a caller that modifies it modifies this object's data.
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
     * Raw byte flags with no checks; any value in the byte range is stored as given.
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
