/*
 * Gives a BaseData response a HomeFeedData payload, which stays null until setData is called.
 */
package com.ralrorex.model.distinct;

public class HomeFeedResult extends BaseData {

    private HomeFeedData data;

    public HomeFeedData getData() {
        return data;
    }

    public void setData(HomeFeedData data) {
        this.data = data;
    }
}
