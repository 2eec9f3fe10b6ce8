/*
 * Extends BaseData with one PatchInfoData payload.
 */
package com.ralrorex.model.distinct;

public class PatchInfoResult extends BaseData {
    private PatchInfoData data;

    public PatchInfoData getData() {
        return data;
    }

    public void setData(PatchInfoData data) {
        this.data = data;
    }
}
