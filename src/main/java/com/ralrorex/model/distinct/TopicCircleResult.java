/*
 * Extends BaseData with a TopicCircleData payload through a plain getter and setter.
 */
package com.ralrorex.model.distinct;

public class TopicCircleResult extends BaseData {
    private TopicCircleData data;

    public TopicCircleData getData() {
        return data;
    }

    public void setData(TopicCircleData data) {
        this.data = data;
    }
}
