/*
 * Carries the shared-link resolution payload under the JSON key "data", alongside the common
 * response fields inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

/**
 * 分享链接解析-返回实体
 **/
public class AnalysisUriResult extends BaseData {
    @SerializedName("data")
    private AnalysisUriData data;

    public AnalysisUriData getData() {
        return data;
    }

    public void setData(AnalysisUriData data) {
        this.data = data;
    }
}
