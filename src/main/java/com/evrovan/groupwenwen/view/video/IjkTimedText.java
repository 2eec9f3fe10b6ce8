package com.evrovan.groupwenwen.view.video;

import android.graphics.Rect;

/**
 * Value holder for timed text sent to OnTimedTextListener. Bounds and text come straight from the
 * framework TimedText.
 */
public final class IjkTimedText {
    private Rect mTextBounds = null;
    private String mTextChars = null;

    /**
     * Constructor
     *
     * @param bounds
     *               the bounding rectangle for the timed text
     * @param text
     *               the text String for the timed text
     */
    public IjkTimedText(Rect bounds, String text) {
        mTextBounds = bounds;
        mTextChars = text;
    }
}
