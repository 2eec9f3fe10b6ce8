/*
 * Response wrapper adding one NewAnswer payload, reached through getData, to BaseData.
 */
package com.ralrorex.model.distinct;

public class CommentPkResponse extends BaseData {
    private NewAnswer data;

    public NewAnswer getData() {
        return data;
    }

    public void setData(NewAnswer data) {
        this.data = data;
    }
}
