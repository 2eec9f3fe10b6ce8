/*
 * Carries a post's detail payload, read from the JSON key "data", alongside the response fields
 * inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

/**
 * 帖子内容详情页接口-基类
 **/
public class ArticleInfoResult extends BaseData {
    @SerializedName("data")
    private ArticleData data;

    public ArticleData getData() {
        return data;
    }

    public void setData(ArticleData data) {
        this.data = data;
    }
}
