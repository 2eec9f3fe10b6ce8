/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): writes fragments of the given size into a cache. */
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSinkFactory {
    /**
     * Writes nothing here.
     */
    public CacheDataSinkFactory(Cache cache, long maxCacheFileSize) {
    }
}
