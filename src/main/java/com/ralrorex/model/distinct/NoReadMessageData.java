/*
 * Extends BaseData with a single int payload.
 */
package com.ralrorex.model.distinct;

public class NoReadMessageData extends BaseData {
    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
