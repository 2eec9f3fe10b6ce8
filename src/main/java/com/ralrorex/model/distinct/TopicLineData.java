/*
 * Two public string fields, time and content, with no accessors or checks.
 */
package com.ralrorex.model.distinct;

public class TopicLineData {
    public String time;
    public String content;
}
