/*
 * Keeps one current SGVideoPlayer through a lazily created holder singleton; registering a
 * different player first stops the previous one with stopPlayback.
 */
package com.evrovan.groupwenwen.view.video;

import com.ralrorex.util.SGLog;

/**
 * 控制同时只有一个 VideoPlayer在播放
 */

public class SGVideoPlayerManager {

    private SGVideoPlayer currentPlayer;

    private SGVideoPlayerManager() {

    }

    private static class PlayerManagerHolder {
        private static final SGVideoPlayerManager INSTANCE = new SGVideoPlayerManager();
    }

    public static SGVideoPlayerManager getInstance() {
        return PlayerManagerHolder.INSTANCE;
    }

    public void setCurrentPlayer(SGVideoPlayer player) {
        // Registering the same player again changes nothing, so it is not stopped.
        if (currentPlayer != player) {
            SGLog.logInfo("--->setCurrentSGVideoPlayer");
            releaseCurrentPlayer();
            currentPlayer = player;
        }
    }

    public void releaseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stopPlayback();
            currentPlayer = null;
        }
    }
}
