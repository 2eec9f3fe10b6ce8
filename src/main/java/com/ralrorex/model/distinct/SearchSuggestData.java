/*
 * Read-only holder. query is the text the suggestions belong to, and result lists them in parsed
 * order.
 */
package com.ralrorex.model.distinct;

import java.util.ArrayList;

/**
 * Suggestions for a typed query.
 */
public class SearchSuggestData {
    private String query;
    private ArrayList<SearchSuggestItem> result;

    public String getQuery() {
        return query;
    }

    public ArrayList<SearchSuggestItem> getResult() {
        return result;
    }
}
