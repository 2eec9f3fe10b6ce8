/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): data sources that read through the given upstream factory. */
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, Object listener, DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        // Every source comes from the base factory; ExoPlayer serves local URIs itself.
        return baseDataSourceFactory.createDataSource();
    }
}
