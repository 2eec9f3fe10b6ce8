/*
 * Response wrapper that adds a RelatedData payload to what BaseData carries.
 */
package com.ralrorex.model.distinct;

public class RelatedResult extends BaseData {
    private RelatedData data;
    public RelatedData getData() {
        return data;
    }

    public void setData(RelatedData data) {
        this.data = data;
    }
}
