/*
 * Attaches one HomeItemInfoList to a BaseData response as its data, stored and returned by
 * reference.
 */
package com.ralrorex.model.distinct;

public class HomeInfoListData extends BaseData {
    private HomeItemInfoList data;

    public HomeItemInfoList getData() {
        return data;
    }

    public void setData(HomeItemInfoList data) {
        this.data = data;
    }
}
