/*
 * Pairs a list of NewTagInfo topics with an anchor string. It is a plain holder with no parcel
 * support, and both fields stay null until set.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

public class TopicCircleData {
    private ArrayList<NewTagInfo> topics;

    public ArrayList<NewTagInfo> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<NewTagInfo> topics) {
        this.topics = topics;
    }

    /**
     * Stored and returned exactly as given, with no checking or parsing.
     */
    private String anchor;

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
}
