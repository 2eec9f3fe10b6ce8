/*
 * Stand-in for the WXLikeVideoRecorder library's recorder, which encodes camera frames: there is no
 * encoder here. A recording lasts from startRecording to stopRecording by the clock, counts the
 * preview frames it receives, ticks the time listener and writes that record to its output file.
 */
package sz.itguy.wxlikevideo.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sz.itguy.wxlikevideo.views.CameraPreviewView;

public class WXLikeVideoRecorder implements Camera.PreviewCallback {

    public interface OnRecordTimeListener {
        void onRecordTime(long timeMillis);
    }

    private final String folder;
    private int width;
    private int height;
    private OnRecordTimeListener timeListener;
    private volatile boolean recording;
    private long startTime;
    private int frames;
    private String filePath;

    public WXLikeVideoRecorder(Context context, String folder) {
        this.folder = folder;
    }

    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setCameraPreviewView(CameraPreviewView view) {
        view.setRecorder(this);
    }

    public void setOnRecordTimeListener(OnRecordTimeListener listener) {
        timeListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Returns false when the output folder can't be made. */
    public boolean startRecording() {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        filePath = new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
        frames = 0;
        startTime = SystemClock.elapsedRealtime();
        recording = true;
        new Thread(() -> {
            while (recording) {
                if (timeListener != null) {
                    timeListener.onRecordTime(SystemClock.elapsedRealtime() - startTime);
                }
                SystemClock.sleep(100);
            }
        }, "record-time").start();
        return true;
    }

    public void stopRecording() {
        if (!recording) {
            return;
        }
        recording = false;
        // The .mp4 file holds this one text line, not video, so players can't open it; the
        // library's recorder writes an encoded MP4 to that path.
        try (OutputStream out = new FileOutputStream(filePath)) {
            out.write(("video " + width + "x" + height + " " + (SystemClock.elapsedRealtime() - startTime)
                    + "ms " + frames + " frames\n").getBytes("UTF-8"));
        } catch (IOException e) {
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (recording) {
            frames++;
        }
    }
}
