/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): adaptive track selection. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class AdaptiveTrackSelection {

    public static final class Factory {
        /**
         * The bandwidth meter is ignored here.
         */
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
