/*
 * Stand-in for the Tencent UGC SDK's video editor (TXVideoEditer), which is a video renderer: it
 * renders nothing. setVideoPath checks the file, processVideo hands out plain thumbnails spread over
 * the video's length, generateVideo writes the source file to the output path followed by a
 * "length" line with the cut range's length (the source's without a range), which the info reader
 * returns, and a preview plays its range by the clock, reporting the position to the preview
 * listener. Effects and filters are kept as settings only.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXVideoEditer {

    public interface TXThumbnailListener {
        void onThumbnail(int index, long timeMs, Bitmap bitmap);
    }

    public interface TXVideoProcessListener {
        void onProcessProgress(float progress);

        void onProcessComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String videoPath;
    private long duration;
    private TXVideoEditConstants.TXThumbnail thumbnail;
    private TXThumbnailListener thumbnailListener;
    private TXVideoProcessListener processListener;
    private TXVideoGenerateListener generateListener;
    private TXVideoPreviewListener previewListener;
    private volatile boolean cancelled;
    private static final Object PLAY = new Object();
    private long playPosition;
    private long playEnd;
    private long cutStart;
    private long cutEnd;

    public TXVideoEditer(Context context) {
    }

    /** 0 on success; -100001 when the file doesn't exist, -100002 when it is empty. */
    public int setVideoPath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return -100001;
        }
        if (file.length() == 0) {
            return -100002;
        }
        videoPath = path;
        TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(path);
        duration = info == null ? 0 : info.duration;
        return 0;
    }

    /**
     * Does nothing in this stub, unlike the UGC SDK, which renders the video preview into the
     * given view.
     */
    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void setThumbnail(TXVideoEditConstants.TXThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setThumbnailListener(TXThumbnailListener listener) {
        thumbnailListener = listener;
    }

    public void setVideoProcessListener(TXVideoProcessListener listener) {
        processListener = listener;
    }

    public void setVideoGenerateListener(TXVideoGenerateListener listener) {
        generateListener = listener;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        previewListener = listener;
    }

    public void processVideo() {
        cancelled = false;
        handler.post(() -> {
            int count = thumbnail == null ? 0 : thumbnail.count;
            for (int i = 0; i < count && !cancelled; i++) {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, thumbnail.width), Math.max(1, thumbnail.height),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(i % 2 == 0 ? Color.DKGRAY : Color.GRAY);
                if (thumbnailListener != null) {
                    thumbnailListener.onThumbnail(i, count == 0 ? 0 : duration * i / count, bitmap);
                }
                if (processListener != null) {
                    processListener.onProcessProgress((i + 1f) / count);
                }
            }
            if (!cancelled && processListener != null) {
                processListener.onProcessComplete(result(0, "process success"));
            }
        });
    }

    /** The whole source is written on generate (there is no encoder to cut with), marked with the range's length. */
    public void setCutFromTime(long start, long end) {
        cutStart = start;
        cutEnd = end;
    }

    /**
     * Ignored in this stub, unlike the UGC SDK, which encodes the generated video at this bitrate.
     */
    public void setVideoBitrate(int bitrate) {
    }

    public void setFilter(Bitmap filter) {
    }

    /**
     * The resolution is ignored in this stub, unlike the UGC SDK, which encodes the output at the
     * chosen resolution.
     */
    public void generateVideo(int resolution, String outputPath) {
        cancelled = false;
        handler.post(() -> {
            if (cancelled) {
                return;
            }
            TXVideoEditConstants.TXGenerateResult result;
            try {
                copy(videoPath, outputPath, cutEnd > cutStart ? cutEnd - cutStart : duration);
                result = result(0, "generate success");
            } catch (IOException | RuntimeException e) {
                result = result(-1, "generate Fail: " + e.getMessage());
            }
            if (generateListener != null) {
                generateListener.onGenerateProgress(1f);
                generateListener.onGenerateComplete(result);
            }
        });
    }

    private static void copy(String from, String to, long length) throws IOException {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            out.write(("\nlength " + length + "\n").getBytes("UTF-8"));
        }
    }

    private static TXVideoEditConstants.TXGenerateResult result(int code, String msg) {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = code;
        result.descMsg = msg;
        return result;
    }

    /** Plays the range by the clock: the position is reported every 100 ms, then the end. */
    public void startPlayFromTime(long start, long end) {
        handler.removeCallbacksAndMessages(PLAY);
        playPosition = start;
        playEnd = end;
        schedulePlay(0);
    }

    private void schedulePlay(long delayMs) {
        handler.postAtTime(this::playStep, PLAY, SystemClock.uptimeMillis() + delayMs);
    }

    private void playStep() {
        if (previewListener == null) {
            return;
        }
        previewListener.onPreviewProgress((int) playPosition);
        if (playPosition >= playEnd) {
            previewListener.onPreviewFinished();
            return;
        }
        playPosition = Math.min(playEnd, playPosition + 100);
        schedulePlay(100);
    }

    /**
     * Shows no frame in this stub, unlike the UGC SDK, which renders the frame at that time in the
     * preview.
     */
    public void previewAtTime(long timeMs) {
        handler.removeCallbacksAndMessages(PLAY);
        playPosition = timeMs;
        if (previewListener != null) {
            previewListener.onPreviewProgress((int) timeMs);
        }
    }

    public void pausePlay() {
        handler.removeCallbacksAndMessages(PLAY);
    }

    public void resumePlay() {
        handler.removeCallbacksAndMessages(PLAY);
        schedulePlay(0);
    }

    public void stopPlay() {
        handler.removeCallbacksAndMessages(PLAY);
    }

    public void startEffect(int type, long startTime) {
    }

    public void stopEffect(int type, long endTime) {
    }

    public void deleteLastEffect() {
    }

    public void deleteAllEffect() {
    }

    public void cancel() {
        cancelled = true;
    }

    public void release() {
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        processListener = null;
        generateListener = null;
        previewListener = null;
        thumbnailListener = null;
    }
}
