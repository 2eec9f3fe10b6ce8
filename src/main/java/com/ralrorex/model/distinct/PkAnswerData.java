/*
 * Plain holder for a page of answers with two anchor strings and one byte flag, like the answer
 * part of PKData without a question or a deleted flag.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class PkAnswerData {
    private ArrayList<NewAnswer> answerList;
    private String slipdownAnchor;
    private String slipupAnchor;
    private byte isAnswerListFinal;

    /**
     * Returns the stored list, not a copy.
     */
    public ArrayList<NewAnswer> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(ArrayList<NewAnswer> answerList) {
        this.answerList = answerList;
    }

    public String getSlipdownAnchor() {
        return slipdownAnchor;
    }

    public void setSlipdownAnchor(String slipdownAnchor) {
        this.slipdownAnchor = slipdownAnchor;
    }

    public String getSlipupAnchor() {
        return slipupAnchor;
    }

    public void setSlipupAnchor(String slipupAnchor) {
        this.slipupAnchor = slipupAnchor;
    }

    /**
     * Raw byte; no meaning or range is enforced here.
     */
    public byte getIsAnswerListFinal() {
        return isAnswerListFinal;
    }

    public void setIsAnswerListFinal(byte isAnswerListFinal) {
        this.isAnswerListFinal = isAnswerListFinal;
    }
}
