/*
 * Carries a ModifyQuestionData payload, read from the JSON key "data", alongside the response
 * fields inherited from BaseData.
 */
package com.ralrorex.model.domain;

import com.google.gson.annotations.SerializedName;
import com.ralrorex.model.distinct.BaseData;

public class ModifyQuestionResult extends BaseData{

    @SerializedName("data")
    private ModifyQuestionData data;

    public ModifyQuestionData getData() {
        return data;
    }

    public void setData(ModifyQuestionData data) {
        this.data = data;
    }
}
