/*
 * Static, process-wide cache of CommonCardData by string key, filled only through cacheCardData.
 */
package com.evrovan.groupwenwen.util;

import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;

import java.util.HashMap;

/**
 * 按key缓存CommonCardData
 */
public class CommonCardManager {
    private static HashMap<String, CommonCardData> cache = new HashMap<>();

    /**
     * 仅在key尚未缓存时保存数据，已有的数据不会被覆盖
     */
    public static void cacheCardData (String key, CommonCardData data) {
        // A key mapped to null counts as missing and can be filled later.
        if (cache.get(key) == null) {
            cache.put(key, data);
        }
    }
}
