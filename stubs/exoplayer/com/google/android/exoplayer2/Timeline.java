/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the media timeline: one window whose duration is unknown until media is read. */
package com.google.android.exoplayer2;

public class Timeline {

    public static final class Window {
        long durationMs = C_TIME_UNSET;

        public long getDurationMs() {
            return durationMs;
        }
    }

    static final long C_TIME_UNSET = Long.MIN_VALUE + 1;

    public Window getWindow(int windowIndex, Window window) {
        // Nothing is filled in, so the duration stays unset, unlike ExoPlayer.
        return window;
    }
}
