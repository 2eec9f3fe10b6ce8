/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): data sources that read from a cache and fall back to the upstream factory. */
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    public interface EventListener {
    }

    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory, DataSource.Factory cacheReadDataSourceFactory,
            CacheDataSinkFactory cacheWriteDataSinkFactory, int flags, EventListener eventListener) {
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        // Bypasses the cache, so every source comes from upstream only.
        return upstreamFactory.createDataSource();
    }
}
