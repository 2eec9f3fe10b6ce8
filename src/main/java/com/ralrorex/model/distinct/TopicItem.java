package com.ralrorex.model.distinct;

/**
 * A top tag of the interest square (InterestSquareData); nothing reads its fields.
 */
public class TopicItem {
}
