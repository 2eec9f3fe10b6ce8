/*
 * One process-wide volatile flag: handleScrollState writes it on each scroll step, and
 * isFastScrolling reads it from any thread.
 */
package com.evrovan.groupwenwen.model.layoutdata.v2;

/**
 * Scroll speed of the feed lists: a scroll step longer than FAST_SCROLL_DY pixels counts as fast
 * scrolling, during which the adapter skips binding and attach work.
 */
public class ScrollState {
    private static final int FAST_SCROLL_DY = 150;
    private static volatile boolean fastScrolling = false;

    public static void handleScrollState(int dy) {
        // E.g. dy -200 counts as fast, while dy 150 does not.
        fastScrolling = Math.abs(dy) > FAST_SCROLL_DY;
    }

    public static boolean isFastScrolling() {
        return fastScrolling;
    }
}
