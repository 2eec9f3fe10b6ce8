/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): HTTP data sources with a user agent and timeouts. */
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    /**
     * All settings are ignored here.
     */
    public DefaultHttpDataSourceFactory(String userAgent, Object listener, int connectTimeoutMillis,
            int readTimeoutMillis, boolean allowCrossProtocolRedirects) {
    }

    @Override
    public DataSource createDataSource() {
        return new DefaultHttpDataSource();
    }
}
