package com.ralrorex.model.distinct;

/**
 * A button module of a topic's detail (TopicDetail.buttonList); nothing reads its fields.
 */
public class InterestModule {
}
