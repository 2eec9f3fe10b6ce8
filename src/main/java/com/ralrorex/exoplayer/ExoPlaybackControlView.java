/*
 * A RelativeLayout with no added behavior, offering the three standard view constructors so it can
 * be built in code or inflated from XML.
 */
package com.ralrorex.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ExoPlaybackControlView extends RelativeLayout {

    public ExoPlaybackControlView(Context context) {
        super(context);
    }

    public ExoPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExoPlaybackControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
