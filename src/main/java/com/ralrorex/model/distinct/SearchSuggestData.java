package com.ralrorex.model.distinct;

import java.util.List;

/**
 * Suggestions for a typed query.
 */
public class SearchSuggestData {
    private String query;
    private List<SearchSuggestItem> result;

    public String getQuery() {
        return query;
    }

    public List<SearchSuggestItem> getResult() {
        return result;
    }
}
