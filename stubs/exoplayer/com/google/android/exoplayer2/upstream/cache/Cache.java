/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a media cache. */
package com.google.android.exoplayer2.upstream.cache;

public interface Cache {
}
