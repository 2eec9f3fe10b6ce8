/*
 * Extends BaseData and adds only the data field, which holds the created Comment.
 */
package com.ralrorex.model.distinct;

/**
 * Response to adding a comment through the older comment paths: the new comment.
 */
public class CommentAnswerResponse extends BaseData {
    private Comment data;

    public Comment getData() {
        return data;
    }
}
