/*
 * Extends BaseData with a list of TopicChild entries and prints that list in toString.
 */
package com.ralrorex.model.distinct;

import java.util.List;

public class TopicChildResult extends BaseData {

    private List<TopicChild> data;

    public List<TopicChild> getData() {
        return data;
    }

    public void setData(List<TopicChild> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Only data is printed and BaseData's own fields are left out. A null list prints as
        // "null".
        return "TopicChildResult{" +
                "data=" + data +
                '}';
    }
}
