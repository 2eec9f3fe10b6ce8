/*
 * Stand-in for the Tencent UGC SDK's camera recorder (TXUGCRecord). There is no camera here: a part
 * lasts from startRecord/resumeRecord to pauseRecord/stopRecord by the clock, its file holds the
 * part's length, stopRecord joins the parts into the video file, writes a plain cover image and hands
 * the result to the listener. Beauty, filter, zoom and focus are kept as settings only.
 */
package com.tencent.ugc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TXUGCRecord {

    public interface VideoCustomProcessListener {
    }

    private static TXUGCRecord instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TXUGCPartsManager partsManager = new TXUGCPartsManager();
    private TXRecordCommon.ITXVideoRecordListener listener;
    private TXRecordCommon.TXUGCSimpleConfig config;
    private String videoPath;
    private String tempDir;
    private String coverPath;
    private long partStart = -1;

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (partStart >= 0 && listener != null) {
                long total = partsManager.getDuration() + SystemClock.elapsedRealtime() - partStart;
                listener.onRecordProgress(total);
                if (config != null && total >= config.maxDuration) {
                    stopRecord();
                    return;
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public void setVideoRecordListener(TXRecordCommon.ITXVideoRecordListener listener) {
        this.listener = listener;
    }

    public void setVideoProcessListener(VideoCustomProcessListener listener) {
    }

    public void setHomeOrientation(int orientation) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setRecordSpeed(int speed) {
    }

    public void setAspectRatio(int ratio) {
    }

    /**
     * Only keeps the config and returns 0 in this stub; no camera opens and nothing is drawn in
     * the view, unlike the UGC SDK, which starts the camera preview in that view.
     */
    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        this.config = config;
        return 0;
    }

    public void stopCameraPreview() {
    }

    public boolean setBeautyDepth(int style, int beauty, int white, int ruddy) {
        return true;
    }

    public void setBeautyStyle(int style) {
    }

    public void setFilter(Bitmap filter) {
    }

    /**
     * Ignored in this stub, unlike the UGC SDK, which switches between the front and back camera.
     */
    public void switchCamera(boolean front) {
    }

    public void setFocusPostion(float x, float y) {
    }

    /**
     * Fixed at 4 in this stub, unlike the UGC SDK, which reports the camera's own maximum zoom.
     */
    public int getMaxZoom() {
        return 4;
    }

    public boolean setZoom(int zoom) {
        return true;
    }

    public TXUGCPartsManager getPartsManager() {
        return partsManager;
    }

    /** Returns 0 on start, -1 while already recording. */
    public int startRecord(String videoPath, String tempDir, String coverPath) {
        if (partStart >= 0) {
            return -1;
        }
        this.videoPath = videoPath;
        this.tempDir = tempDir;
        this.coverPath = coverPath;
        new File(tempDir).mkdirs();
        return resumeRecord();
    }

    public int resumeRecord() {
        if (partStart >= 0 || videoPath == null) {
            return -1;
        }
        partStart = SystemClock.elapsedRealtime();
        handler.postDelayed(progress, 100);
        return 0;
    }

    public int pauseRecord() {
        if (partStart < 0) {
            return -1;
        }
        int duration = (int) (SystemClock.elapsedRealtime() - partStart);
        partStart = -1;
        handler.removeCallbacks(progress);
        File part = new File(tempDir, "part_" + partsManager.getPartsPathList().size() + ".mp4");
        try (OutputStream out = new FileOutputStream(part)) {
            out.write(("part " + duration + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            return -1;
        }
        partsManager.addPart(part.getAbsolutePath(), duration);
        return 0;
    }

    public int stopRecord() {
        pauseRecord();
        TXRecordCommon.TXRecordResult result = new TXRecordCommon.TXRecordResult();
        result.videoPath = videoPath;
        result.coverPath = coverPath;
        try {
            joinParts();
            writeCover();
            result.retCode = 0;
            result.descMsg = "record success";
        } catch (IOException e) {
            result.retCode = -1;
            result.descMsg = e.getMessage();
        }
        if (listener != null) {
            listener.onRecordComplete(result);
        }
        return 0;
    }

    private void joinParts() throws IOException {
        File video = new File(videoPath);
        if (video.getParentFile() != null) {
            video.getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[8192];
            for (String path : partsManager.getPartsPathList()) {
                try (InputStream in = new FileInputStream(path)) {
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private void writeCover() throws IOException {
        Bitmap cover = Bitmap.createBitmap(96, 128, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.DKGRAY);
        try (OutputStream out = new FileOutputStream(coverPath)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    public void release() {
        handler.removeCallbacks(progress);
        partStart = -1;
        listener = null;
    }
}
