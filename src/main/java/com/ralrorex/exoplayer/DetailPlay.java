package com.ralrorex.exoplayer;

/**
 * 进详情页自动播放标记
 */

public interface DetailPlay {
}
