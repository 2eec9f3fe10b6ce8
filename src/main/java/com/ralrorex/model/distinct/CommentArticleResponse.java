/*
 * Response wrapper that adds a single NewComment payload, read through getData, to BaseData.
 */
package com.ralrorex.model.distinct;

public class CommentArticleResponse extends BaseData {
    private NewComment data;

    public NewComment getData() {
        return data;
    }

    public void setData(NewComment data) {
        this.data = data;
    }
}
