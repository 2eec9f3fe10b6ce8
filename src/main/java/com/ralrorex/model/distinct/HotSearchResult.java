/*
 * Extends BaseData with one field, data, which holds the hot search words in the order they were
 * parsed.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

/**
 * Response whose "data" is the array of hot search words.
 */
public class HotSearchResult extends BaseData {
    private ArrayList<String> data;

    public ArrayList<String> getData() {
        return data;
    }
}
