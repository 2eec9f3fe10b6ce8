/*
 * Lets a screen tell the player whether its video should start playing on its own.
 */
package com.ralrorex.exoplayer;

/**
 * 自动播放标记
 */

public interface AutoPlay {
    boolean shouldAutoPlay();
}
