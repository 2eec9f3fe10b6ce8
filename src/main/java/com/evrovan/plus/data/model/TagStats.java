/*
 * Holds a total count alongside a map from tag name to its count.
 */
package com.evrovan.plus.data.model;

import java.util.Map;

public class TagStats {
    public Long total;
    public Map<String, Integer> tagCounts;
}
