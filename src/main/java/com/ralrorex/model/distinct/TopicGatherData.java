/*
 * Extends BaseData with a single data field of type TopicGatherInfo, null until set.
 */
package com.ralrorex.model.distinct;

public class TopicGatherData extends BaseData {
    private TopicGatherInfo data;

    public TopicGatherInfo getData() {
        return data;
    }

    public void setData(TopicGatherInfo data) {
        this.data = data;
    }
}
