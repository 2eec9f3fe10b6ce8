/*
 * Read-only holder. name has no setter, so only parsing fills it.
 */
package com.ralrorex.model.distinct;

/**
 * One search suggestion.
 */
public class SearchSuggestItem {
    private String name;

    public String getName() {
        return name;
    }
}
