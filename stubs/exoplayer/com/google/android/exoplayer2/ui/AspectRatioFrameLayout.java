/** Stand-in for ExoPlayer 2.8 (only 2.14+ is served, with another API): resize modes. */
package com.google.android.exoplayer2.ui;

/**
 * Not a view here, only the constants.
 */
public final class AspectRatioFrameLayout {
    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
}
