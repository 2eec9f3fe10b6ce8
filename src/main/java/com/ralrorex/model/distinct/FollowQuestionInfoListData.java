/*
 * Response wrapper that adds one FollowQuestionInfoList payload, read through getData, to
 * BaseData.
 */
package com.ralrorex.model.distinct;

public class FollowQuestionInfoListData extends BaseData {
    private FollowQuestionInfoList data;

    public FollowQuestionInfoList getData() {
        return data;
    }

    public void setData(FollowQuestionInfoList data) {
        this.data = data;
    }
}
