/*
 * Extends BaseData with a single string data field. setData lets a caller build or change a
 * response itself.
 */
package com.ralrorex.model.distinct;

/**
 * Response whose data is a plain string (an id, a URL or a message).
 */
public class CommonResponse extends BaseData {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
