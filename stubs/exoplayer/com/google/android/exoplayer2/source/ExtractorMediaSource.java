/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a media source for one URI. */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
    }

    public static final class Factory {
        private final DataSource.Factory dataSourceFactory;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(uri, dataSourceFactory, null, 0, null, null, null, 0);
        }
    }

    private final Uri uri;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, ExtractorsFactory extractorsFactory,
            int minLoadableRetryCount, Handler eventHandler, EventListener eventListener, String customCacheKey,
            int continueLoadingCheckIntervalBytes) {
        // Only the URI is kept; every other argument is ignored, so nothing loads.
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
