/*
 * Read-only collection record. id is a long, and topics reuses NewTagInfo, so each topic carries
 * the same follow and push fields as any tag list. topics is null unless parsing fills it.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

/**
 * A topic collection: id, title, description, cover picture and its topics.
 */
public class TopicGatherInfo {
    private long id;
    private String title;
    private String desc;
    private String pic;
    private ArrayList<NewTagInfo> topics;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getPic() {
        return pic;
    }

    public ArrayList<NewTagInfo> getTopics() {
        return topics;
    }
}
