/*
 * Declares the player contract: lifecycle and playback calls, plus one nested callback interface
 * for each engine event. An implementation passes itself as mp in every callback. The boolean
 * result of onError and onInfo reports whether the listener handled the event.
 */
package com.evrovan.groupwenwen.view.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;
import java.util.Map;

public interface IMediaPlayer {

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        /**
         * @param mp
         * @param width   视频的宽度
         * @param height  视频的高度
         * @param sarNum  sample aspect ratio, 采样长宽比的分子
         * @param sarDen  sample aspect ratio, 采样长宽比的分母
         */
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                int sarNum, int sarDen);
    }

    /**
     * text may be null; AndroidMediaPlayer passes null when the engine delivers no TimedText.
     */
    interface OnTimedTextListener {
        void onTimedText(IMediaPlayer mp, IjkTimedText text);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    @TargetApi(14)
    void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause() throws IllegalStateException;

    /**
     * msec is a position in milliseconds from the start of the media.
     */
    void seekTo(long msec) throws IllegalStateException;

    /**
     * Position and duration are in milliseconds; AndroidMediaPlayer returns 0 when the engine
     * cannot answer.
     */
    long getCurrentPosition();

    long getDuration();

    void release();

    /**
     * In AndroidMediaPlayer, both reset and release also remove every listener set through this
     * interface, so the listeners must be set again afterwards.
     */
    void reset();

    void setLooping(boolean isLooping);

    void setAudioStreamType(int streamtype);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setSurface(Surface surface);
}
