package com.ralrorex.model.pretty;

import com.ralrorex.model.domain.TopicSquareMoreResult;

/**
 * Response of the recommended-topics guide: the same bare topic array as the topic square's
 * "more" list.
 */
public class TopicGuideResponse extends TopicSquareMoreResult {
}
