package com.ralrorex.model.distinct;

/**
 * Response of deleting a question or article; only its result is read.
 */
public class DeleteDetailResponse extends BaseData {
}
