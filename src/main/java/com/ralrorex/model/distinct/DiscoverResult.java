/*
 * Response wrapper that adds one DiscoverData payload, read through getData, to BaseData.
 */
package com.ralrorex.model.distinct;

public class DiscoverResult extends BaseData {
    private DiscoverData data;

    public DiscoverData getData() {
        return data;
    }

    public void setData(DiscoverData data) {
        this.data = data;
    }
}
