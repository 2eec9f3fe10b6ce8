/*
 * Holds a feed page as a string-keyed map of arbitrary values, with an end-of-list flag and the
 * raw BaseData. get returns null for an unknown key.
 */
package com.ralrorex.model.domain;

import com.ralrorex.model.distinct.BaseData;

import java.util.HashMap;
import java.util.Map;

public class FeedListResult {
    public boolean isEnd;
    public BaseData baseData;
    private Map<String, Object> data = new HashMap<>();

    public void put(String key, Object value) {
        data.put(key, value);
    }

    public Object get(String key) {
        return data.get(key);
    }
}
