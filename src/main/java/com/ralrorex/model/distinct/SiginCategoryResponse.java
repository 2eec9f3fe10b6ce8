/*
 * Response wrapper whose data field holds a SiginCategoryResponseData on top of what BaseData
 * carries.
 */
package com.ralrorex.model.distinct;

public class SiginCategoryResponse extends BaseData {
    private SiginCategoryResponseData data;

    public SiginCategoryResponseData getData() {
        return data;
    }

    public void setData(SiginCategoryResponseData data) {
        this.data = data;
    }
}
