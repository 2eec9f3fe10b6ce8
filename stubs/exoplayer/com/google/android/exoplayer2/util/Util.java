/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): media time at a playback speed and default buffer sizes. */
package com.google.android.exoplayer2.util;

public final class Util {
    private Util() {
    }

    public static long getMediaDurationForPlayoutDuration(long playoutDuration, float speed) {
        return speed == 1f ? playoutDuration : Math.round((double) playoutDuration * speed);
    }

    public static long getPlayoutDurationForMediaDuration(long mediaDuration, float speed) {
        return speed == 1f ? mediaDuration : Math.round((double) mediaDuration / speed);
    }

    public static int getDefaultBufferSize(int trackType) {
        // All other types get the last size here, whereas ExoPlayer throws on unknown ones.
        return trackType == 2 ? 13107200 : trackType == 1 ? 3538944 : 131072;
    }
}
