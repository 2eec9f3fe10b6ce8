/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): file data sources. */
package com.google.android.exoplayer2.upstream;

public final class FileDataSourceFactory implements DataSource.Factory {
    @Override
    public DataSource createDataSource() {
        // Returns a source that reads nothing.
        return new DataSource() {
        };
    }
}
