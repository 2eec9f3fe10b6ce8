/*
 * Extends BaseData with a TopicDetail data field, null until set.
 */
package com.ralrorex.model.distinct;

public class TopicResult extends BaseData {
	private TopicDetail data;

	public TopicDetail getData() {
		return data;
	}

	public void setData(TopicDetail data) {
		this.data = data;
	}
}
