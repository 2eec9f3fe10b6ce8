/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): renderers of a player that plays nothing. */
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    /**
     * Context ignored here; ExoPlayer's keeps it.
     */
    public DefaultRenderersFactory(Context context) {
    }
}
