/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): makes the player. */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector,
            LoadControl loadControl) {
        return new SimpleExoPlayer(loadControl);
    }

    public static SimpleExoPlayer newSimpleInstance(DefaultRenderersFactory renderersFactory, TrackSelector trackSelector) {
        // Both arguments are ignored and no load control is made here, whereas ExoPlayer supplies
        // a default one.
        return new SimpleExoPlayer(null);
    }
}
