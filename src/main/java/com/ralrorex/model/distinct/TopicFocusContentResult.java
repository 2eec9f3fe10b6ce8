/*
 * Extends BaseData with one data field holding a TopicFocusContentData, which is null until set.
 */
package com.ralrorex.model.distinct;

public class TopicFocusContentResult extends BaseData {
    private TopicFocusContentData data;

    public TopicFocusContentData getData() {
        return data;
    }

    public void setData(TopicFocusContentData data) {
        this.data = data;
    }
}
