/*
 * A lazily created process-wide front for the disk string cache, used by the callbacks with
 * request URLs as keys. Only the context from the first getInstance call builds the DiskCache;
 * contexts passed later are ignored.
 */
package com.evrovan.groupwenwen.core.http.cache;

import android.content.Context;
import android.text.TextUtils;

public class CacheManager {
    private static CacheManager instance = null;

    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    private DiskCache diskCache;

    private CacheManager(Context context) {
        initDiskCache(context);
    }

    private void initDiskCache(Context context) {
        diskCache = new DiskCache(context);
    }

    /**
     * 获得缓存大小
     */
    public double getCacheSize() {
        return diskCache.getCacheSize();
    }

    /**
     * 清空缓存
     */
    public void clearCache() {
        diskCache.clear();
    }

    /**
     * 添加到磁盘缓存
     */
    public void put(String key, String data) {
        // Empty keys or values are dropped silently, so an empty response body is never cached.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
            diskCache.put(key, data);
        }
    }

    /**
     * 从磁盘缓存中获取数据
     */
    public String get(String key) {
        // An empty key gives "" while a DiskCache miss gives null; callers should check with
        // TextUtils.isEmpty to cover both.
        return TextUtils.isEmpty(key) ? "" : diskCache.get(key);
    }
}
