/*
 * Response wrapper that adds one FavoriteAnswerInfoList payload, read through getData, to
 * BaseData.
 */
package com.ralrorex.model.distinct;

public class FavoriteAnswerInfoListData extends BaseData {
    private FavoriteAnswerInfoList data;

    public FavoriteAnswerInfoList getData() {
        return data;
    }

    public void setData(FavoriteAnswerInfoList data) {
        this.data = data;
    }
}
