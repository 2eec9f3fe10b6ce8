/*
 * Response wrapper that extends BaseData and lets Gson decode the JSON data object into a
 * ReferCommentListData for comment-list results.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class ReferArticleCommentListResult extends BaseData {

    @SerializedName("data")
    private ReferCommentListData data;

    public ReferCommentListData getData() {
        return data;
    }

    public void setData(ReferCommentListData data) {
        this.data = data;
    }
}
