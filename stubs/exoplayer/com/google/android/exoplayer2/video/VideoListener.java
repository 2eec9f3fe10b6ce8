/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): video size and first-frame callbacks. */
package com.google.android.exoplayer2.video;

public interface VideoListener {
    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

    void onRenderedFirstFrame();
}
