/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a cache in a folder (made when missing). */
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache implements Cache {
    public SimpleCache(File cacheDir, CacheEvictor evictor) {
        // The evictor is ignored and nothing is stored.
        cacheDir.mkdirs();
    }
}
