/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): a renderer. */
package com.google.android.exoplayer2;

public interface Renderer {
    /**
     * ExoPlayer's Renderer has many more methods than this one.
     */
    int getTrackType();
}
