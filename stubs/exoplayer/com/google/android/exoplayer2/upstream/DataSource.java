/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a data source and its factory. */
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
        /**
         * ExoPlayer's DataSource also has open, read and close.
         */
        DataSource createDataSource();
    }
}
