/*
 * Wraps an AnswerListData payload in a result type extending BaseData.
 */
package com.ralrorex.model.distinct;

public class AnswerListResult extends BaseData {

    private AnswerListData data;

    public AnswerListData getData() {
        return data;
    }

    public void setData(AnswerListData data) {
        this.data = data;
    }
}
