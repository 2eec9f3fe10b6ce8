/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): evicts the least recently used content past a size. */
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor implements CacheEvictor {
    /**
     * maxBytes is ignored here.
     */
    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
