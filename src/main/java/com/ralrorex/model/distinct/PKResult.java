/*
 * Extends BaseData with one PKData payload.
 */
package com.ralrorex.model.distinct;

public class PKResult extends BaseData {
    private PKData data;

    public PKData getData() {
        return data;
    }

    public void setData(PKData data) {
        this.data = data;
    }
}
