/*
 * Keeps the state of one video edit session in a process-wide singleton, so separate screens share
 * the same TXVideoEditer, video info, thumbnails and cut range. The preview methods move state
 * only along allowed steps, such as pausing only from playing or resumed, and skip the editor call
 * otherwise. The editor's preview callbacks go to one internal listener, which forwards them to
 * every registered screen. releasePreview resets only preview progress, while clear ends the whole
 * session.
 */
package com.evrovan.groupwenwen.ui.help;

import android.graphics.Bitmap;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the one video being edited (editor, video info, thumbnails, cut range) across the edit
 * screens, tracks the preview state and fans preview callbacks out to the listening screens.
 * States: 0 idle, 1 playing, 2 resumed, 3 paused, 4 stopped, 6 seeking, 8 generating.
 */
public class TCVideoEditerWrapper {

    public interface TXVideoPreviewListenerWrapper {
        void onPreviewProgress(int time);

        void onPreviewFinished();
    }

    private static final TCVideoEditerWrapper instance = new TCVideoEditerWrapper();

    private TXVideoEditer editer;
    private TXVideoEditConstants.TXVideoInfo videoInfo;
    private final List<Bitmap> thumbnailList = new ArrayList<>();
    private final List<TXVideoPreviewListenerWrapper> previewListeners = new ArrayList<>();
    private long cutStartTime;
    private long cutEndTime;
    private long previewTime;
    private boolean previewFinished;
    private boolean reverse;
    private int state;

    /**
     * This is the only listener set on the editor. It copies the list before each loop, so a
     * screen can add or remove itself inside a callback without a ConcurrentModificationException.
     */
    private final TXVideoEditer.TXVideoPreviewListener previewListener = new TXVideoEditer.TXVideoPreviewListener() {
        @Override
        public void onPreviewProgress(int time) {
            for (TXVideoPreviewListenerWrapper listener : new ArrayList<>(previewListeners)) {
                listener.onPreviewProgress(time);
            }
        }

        @Override
        public void onPreviewFinished() {
            for (TXVideoPreviewListenerWrapper listener : new ArrayList<>(previewListeners)) {
                listener.onPreviewFinished();
            }
        }
    };

    public static TCVideoEditerWrapper getInstance() {
        return instance;
    }

    public TXVideoEditer getEditer() {
        return editer;
    }

    /**
     * Registers the forwarding listener on the new editor; a null editor is stored without any
     * listener being set.
     */
    public void setEditer(TXVideoEditer editer) {
        this.editer = editer;
        if (editer != null) {
            editer.setTXVideoPreviewListener(previewListener);
        }
    }

    public TXVideoEditConstants.TXVideoInfo getTXVideoInfo() {
        return videoInfo;
    }

    public void setTXVideoInfo(TXVideoEditConstants.TXVideoInfo info) {
        videoInfo = info;
    }

    public void addThumbnailBitmap(long timeMs, Bitmap bitmap) {
        // Thumbnails are listed in the order they are added.
        thumbnailList.add(bitmap);
    }

    public List<Bitmap> getThumbnailList() {
        // Returns the live list, not a copy, so any change a caller makes is seen by every other
        // screen.
        return thumbnailList;
    }

    public void addPreviewListener(TXVideoPreviewListenerWrapper listener) {
        // Adding the same listener twice has no effect, so a screen that registers on every resume
        // still gets each callback once.
        if (!previewListeners.contains(listener)) {
            previewListeners.add(listener);
        }
    }

    public void removePreviewListener(TXVideoPreviewListenerWrapper listener) {
        previewListeners.remove(listener);
    }

    /**
     * The range is kept even when no editor is set, and restartPlay replays it later; it reaches
     * the editor only if one is present.
     */
    public void setCutRange(long start, long end) {
        cutStartTime = start;
        cutEndTime = end;
        if (editer != null) {
            editer.setCutFromTime(start, end);
        }
    }

    public long getCutStartTime() {
        return cutStartTime;
    }

    public long getCutEndTime() {
        return cutEndTime;
    }

    public void startPlay(long start, long end) {
        if (editer != null) {
            // Cleared before starting so that resumePlay(boolean) does not treat the new run as
            // already finished.
            previewFinished = false;
            editer.startPlayFromTime(start, end);
            state = 1;
        }
    }

    public void restartPlay() {
        // Stops first, then plays the stored cut range. From state 0 the stop is skipped and only
        // the start runs, ending in state 1.
        stopPlay();
        startPlay(cutStartTime, cutEndTime);
    }

    public void pausePlay() {
        // Example: state 1 or 2 moves to 3; in state 3, 4 or 8 the call does nothing.
        if (editer != null && (state == 1 || state == 2)) {
            editer.pausePlay();
            state = 3;
        }
    }

    public void resumePlay() {
        if (editer != null && state == 3) {
            editer.resumePlay();
            state = 2;
        }
    }

    /**
     * Resumes a paused preview; a stopped or finished one starts again from the cut start, and
     * fromStart always does.
     */
    public void resumePlay(boolean fromStart) {
        // Example: paused in state 3 with previewFinished false, this calls resumePlay() and moves
        // to 2. A finished preview, or state 0 or 4, goes through restartPlay and ends in state 1.
        if (fromStart || state == 0 || state == 4 || previewFinished) {
            restartPlay();
        } else {
            resumePlay();
        }
    }

    public void stopPlay() {
        // Skipped when idle or already stopped, so stopping twice calls the editor only once.
        if (editer != null && state != 0 && state != 4) {
            editer.stopPlay();
            state = 4;
        }
    }

    public long getPreviewTime() {
        return previewTime;
    }

    public void setPreviewTime(long previewTime) {
        this.previewTime = previewTime;
    }

    public void setPreviewFinished(boolean previewFinished) {
        // Set from outside; resumePlay(boolean) reads it to choose between resuming and
        // restarting.
        this.previewFinished = previewFinished;
    }

    public boolean isReverse() {
        return reverse;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isBusy() {
        // True only in state 8. This class never sets state 8 itself; callers set it through
        // setState.
        return state == 8;
    }

    /**
     * Resets preview progress and state but keeps the editor, video info, thumbnails, cut range
     * and listeners, so the session can be previewed again.
     */
    public void releasePreview() {
        previewTime = 0;
        previewFinished = false;
        state = 0;
    }

    public void clear() {
        if (editer != null) {
            // The listener is detached before the editor reference is dropped, so the old editor
            // no longer calls into this wrapper.
            editer.setTXVideoPreviewListener(null);
        }
        editer = null;
        videoInfo = null;
        thumbnailList.clear();
        previewListeners.clear();
        cutStartTime = 0;
        cutEndTime = 0;
        previewTime = 0;
        previewFinished = false;
        state = 0;
    }
}
