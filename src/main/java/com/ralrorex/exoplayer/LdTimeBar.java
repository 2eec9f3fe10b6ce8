package com.ralrorex.exoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The time bar of the player controls (id exo_progress): played and buffered time, seekable.
 */
public class LdTimeBar extends SeekBar {

    public LdTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
