/*
 * Holds one page of answers returned by the server, two anchor strings for paging down and up, and
 * a byte flag for whether the answer list is final. It is a plain holder with no logic; each
 * getter returns the stored value, which is null or 0 when never set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class AnswerListData {

    private ArrayList<NewAnswer> answerList; // 回答列表
    private String slipdownAnchor; // 后台返回slipdown锚点
    private String slipupAnchor; // 后台返回slipup锚点
    private byte isAnswerListFinal;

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

    public byte getIsAnswerListFinal() {
        return isAnswerListFinal;
    }

    public void setIsAnswerListFinal(byte isAnswerListFinal) {
        this.isAnswerListFinal = isAnswerListFinal;
    }
}
