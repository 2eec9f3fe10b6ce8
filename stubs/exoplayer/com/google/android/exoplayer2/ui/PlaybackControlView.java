/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): the controller's visibility listener. */
package com.google.android.exoplayer2.ui;

public class PlaybackControlView {

    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }
}
