/*
 * Extends BaseData with a TagInfoData payload, exposed through a plain getter and setter.
 */
package com.ralrorex.model.distinct;

public class TagInfoResult extends BaseData {

    private TagInfoData data;

    public TagInfoData getData() {
        return data;
    }

    public void setData(TagInfoData data) {
        this.data = data;
    }
}
