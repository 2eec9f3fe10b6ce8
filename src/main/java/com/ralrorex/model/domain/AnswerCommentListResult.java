/*
 * Carries one page of a reply's comments, read from the JSON key "data", alongside the response
 * fields inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

/**
 * 回复详情-进入后评论列表-基类
 **/
public class AnswerCommentListResult extends BaseData {
    @SerializedName("data")
    private CommentListData data;

    public CommentListData getData() {
        return data;
    }

    public void setData(CommentListData data) {
        this.data = data;
    }
}
