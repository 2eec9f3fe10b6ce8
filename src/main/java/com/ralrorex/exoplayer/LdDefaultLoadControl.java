/*
 * Tells ExoPlayer when to keep loading and when to start playback, using time thresholds in
 * microseconds and a byte target for the allocator. The player calls onPrepared, then
 * onTracksSelected to set the byte target, then shouldContinueLoading and shouldStartPlayback
 * repeatedly, and finally onStopped or onReleased to clear state. Loading halts entirely when
 * there is no network connection, mobile loading was not allowed and no user action is recorded.
 */
package com.ralrorex.exoplayer;

import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.PriorityTaskManager;
import com.google.android.exoplayer2.util.Util;
import com.ralrorex.util.VUtil;

public final class LdDefaultLoadControl implements LoadControl {
    /**
     * Byte goal for the allocator. It is 0 until onTracksSelected runs, and again after each
     * reset.
     */
    private int targetBufferSize;
    /**
     * Kept between calls, so the loading state changes only at the min and max thresholds.
     */
    private boolean isBuffering;
    private final DefaultAllocator allocator;
    private final long minBufferUs;
    private final long maxBufferUs;
    private final long bufferForPlaybackUs;
    private final long bufferForPlaybackAfterRebufferUs;
    private final int targetBufferBytesOverride;
    private final boolean prioritizeTimeOverSizeThresholds;
    private final PriorityTaskManager priorityTaskManager;
    /**
     * Set only by the boolean constructor; the other constructors leave it false.
     */
    private boolean allowMobileLoading;

    public LdDefaultLoadControl(boolean allowMobileLoading) {
        // Uses an allocator that trims on reset and hands out 65536-byte segments, together with
        // the default thresholds.
        this(new DefaultAllocator(true, 65536));
        this.allowMobileLoading = allowMobileLoading;
    }

    @Deprecated
    public LdDefaultLoadControl(DefaultAllocator allocator) {
        // Defaults are at least 15 s and at most 50 s buffered, start after 2.5 s, or after 5 s
        // following a rebuffer. A byte target of -1 means it is computed from the selected tracks.
        this(allocator, 15000, 50000, 2500, 5000, -1, true);
    }

    @Deprecated
    public LdDefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds) {
        this(allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs, targetBufferBytes, prioritizeTimeOverSizeThresholds, null);
    }

    @Deprecated
    public LdDefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds, PriorityTaskManager priorityTaskManager) {
        // Requires 0 <= start thresholds <= min <= max, checked through Assertions.checkArgument
        // before any field is set.
        assertGreaterOrEqual(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        assertGreaterOrEqual(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        assertGreaterOrEqual(minBufferMs, bufferForPlaybackMs, "minBufferMs", "bufferForPlaybackMs");
        assertGreaterOrEqual(minBufferMs, bufferForPlaybackAfterRebufferMs, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
        assertGreaterOrEqual(maxBufferMs, minBufferMs, "maxBufferMs", "minBufferMs");
        this.allocator = allocator;
        // Widened to long before multiplying so that large millisecond values cannot overflow;
        // 15000 ms becomes 15,000,000 us.
        this.minBufferUs = ((long) minBufferMs) * 1000;
        this.maxBufferUs = ((long) maxBufferMs) * 1000;
        this.bufferForPlaybackUs = ((long) bufferForPlaybackMs) * 1000;
        this.bufferForPlaybackAfterRebufferUs = ((long) bufferForPlaybackAfterRebufferMs) * 1000;
        this.targetBufferBytesOverride = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
        this.priorityTaskManager = priorityTaskManager;
    }

    @Override
    public void onPrepared() {
        // Prepare clears the state but keeps the allocator's memory, while stop and release also
        // reset the allocator.
        resetState(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // An explicit byte target takes the place of the per-track computation.
        this.targetBufferSize = this.targetBufferBytesOverride == -1 ? calculateTargetBufferSize(renderers, trackSelections) : this.targetBufferBytesOverride;
        this.allocator.setTargetBufferSize(this.targetBufferSize);
    }

    @Override
    public void onStopped() {
        resetState(true);
    }

    @Override
    public void onReleased() {
        resetState(true);
    }

    @Override
    public Allocator getAllocator() {
        return this.allocator;
    }

    @Override
    public boolean shouldContinueLoading(long bufferedDurationUs, float playbackSpeed) {
        //非wifi、未允许移动网络加载且用户未主动播放时，不继续加载
        if (!VUtil.isNetworkConnected(VUtil.getApplication()) && !allowMobileLoading && !PlayerManager.getInstance().isUserAction()) { // non-wifi return
            // Logs only during the first 100 ms of each second, which limits log volume under
            // frequent polling.
            if (System.currentTimeMillis() % 1000 < 100) {
                VLog.log("LdDefaultLoadControl", "shouldContinueLoading: return false!not wifi and user not allowed!");
            }
            return false;
        }
        boolean targetBufferReached = this.allocator.getTotalBytesAllocated() >= this.targetBufferSize;
        boolean wasBuffering = this.isBuffering;
        long minBufferDurationUs = this.minBufferUs;
        // At speed 2, a 15 s minimum becomes 30 s of media, which is still under the 50 s cap.
        if (playbackSpeed > 1) {
            minBufferDurationUs = Math.min(Util.getMediaDurationForPlayoutDuration(minBufferDurationUs, playbackSpeed), this.maxBufferUs);
        }
        // Below the minimum, loading continues unless size takes priority and the byte target is
        // met. Above the maximum, or once the target is met, loading stops. In between, the
        // previous state is kept, so a 20 s buffer carries on doing what it was doing.
        if (bufferedDurationUs < minBufferDurationUs) {
            boolean z;
            if (this.prioritizeTimeOverSizeThresholds || !targetBufferReached) {
                z = true;
            } else {
                z = false;
            }
            this.isBuffering = z;
        } else if (bufferedDurationUs > this.maxBufferUs || targetBufferReached) {
            this.isBuffering = false;
        }
        // The priority task manager is told only when the state changes, which keeps its add and
        // remove calls paired.
        if (!(this.priorityTaskManager == null || this.isBuffering == wasBuffering)) {
            if (this.isBuffering) {
                this.priorityTaskManager.add(0);
            } else {
                this.priorityTaskManager.remove(0);
            }
        }
        return this.isBuffering;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering) {
        // Converts buffered media to playout time, so 10 s of media at speed 2 counts as 5 s.
        bufferedDurationUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        long minBufferDurationUs = rebuffering ? this.bufferForPlaybackAfterRebufferUs : this.bufferForPlaybackUs;
        // Playback also starts at once when the threshold is 0 or less, or when the byte target is
        // reached and time is not prioritized.
        return minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs || (!this.prioritizeTimeOverSizeThresholds && this.allocator.getTotalBytesAllocated() >= this.targetBufferSize);
    }

    @Override
    public long getBackBufferDurationUs() {
        // No back buffer is kept behind the playback position.
        return 0;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return false;
    }

    /**
     * Adds up the library's default buffer size for each renderer whose slot has a selected track.
     * Renderers and selections share indices, and the result is 0 when no track is selected.
     */
    protected int calculateTargetBufferSize(Renderer[] renderers, TrackSelectionArray trackSelectionArray) {
        int totalBuffer = 0;
        for (int i = 0; i < renderers.length; i++) {
            if (trackSelectionArray.get(i) != null) {
                totalBuffer += Util.getDefaultBufferSize(renderers[i].getTrackType());
            }
        }
        return totalBuffer;
    }

    private void resetState(boolean resetAllocator) {
        this.targetBufferSize = 0;
        // Removes the priority only if buffering had added it, so add and remove stay balanced.
        if (!(this.priorityTaskManager == null || !this.isBuffering)) {
            this.priorityTaskManager.remove(0);
        }
        this.isBuffering = false;
        if (resetAllocator) {
            this.allocator.reset();
        }
    }

    private static void assertGreaterOrEqual(int value1, int value2, String name1, String name2) {
        boolean z = true;
        if (value1 < value2) {
            z = false;
        }
        Assertions.checkArgument(z, name1 + " cannot be less than " + name2);
    }
}
