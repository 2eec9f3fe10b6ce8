/*
 * Extends BaseData with one NormalQuestionData payload, read and replaced through its accessors.
 */
package com.ralrorex.model.distinct;

public class NormalQuestionResult extends BaseData {
    private NormalQuestionData data;

    public NormalQuestionData getData() {
        return data;
    }

    public void setData(NormalQuestionData data) {
        this.data = data;
    }
}
