/*
 * Read-only holder with no setters. Each field stays null unless parsing fills it, so collectList
 * may be null.
 */
package com.ralrorex.model.distinct;

import java.util.List;

/**
 * One page of the user's collected items and the anchor of the next page.
 */
public class CollectData {
    private String anchor;
    private List<Collect> collectList;

    public String getAnchor() {
        return anchor;
    }

    public List<Collect> getCollectList() {
        return collectList;
    }
}
