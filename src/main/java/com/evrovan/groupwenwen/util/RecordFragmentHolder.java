/*
 * Drives a hold-to-record video button on top of a WXLikeVideoRecorder and a camera preview.
 * setupRecorder opens the camera, creates the recorder and wires three listeners. Recording-time
 * ticks update the duration label and progress and stop the take at five minutes; the record
 * button's touches start and stop recording; the camera button switches lenses. A press grows the
 * button and starts recording when the 250 ms animation ends. A release, cancel or upward slide
 * calls stopRecording, which runs once per press and reports to OnRecordListener either a
 * too-short take, deleting its file, or the finished path.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorex.util.AppUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;

import sz.itguy.utils.FileUtil;
import sz.itguy.wxlikevideo.camera.CameraHelper;
import sz.itguy.wxlikevideo.recorder.WXLikeVideoRecorder;
import sz.itguy.wxlikevideo.views.CameraPreviewView;

public class RecordFragmentHolder {

    private final Context context;
    private WXLikeVideoRecorder recorder;
    /**
     * Set from outside through setRecording, separate from the recorder's own state. While true,
     * record-button touches are consumed and ignored and camera switching is blocked.
     */
    private boolean recording;
    private Camera camera;
    private TextView timeView;
    /**
     * False means the camera from CameraHelper.getDefaultCameraID() is open; switchCamera flips
     * it.
     */
    private boolean frontCamera;
    private CameraPreviewView previewView;
    /**
     * Where the current press began. Only touchDownY is read, by the upward-slide check.
     */
    private float touchDownX, touchDownY;

    public RecordFragmentHolder(Context context, OnRecordListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    /**
     * Set only after recorder.startRecording succeeds, and cleared on a camera switch and by
     * resetRecordStarted. stopRecording treats a take without it as too short.
     */
    private boolean recordStarted;//是否已经开始录制
    /**
     * Latest elapsed time from the recorder's time listener, compared against 3000 ms in
     * stopRecording.
     */
    private long recordedMillis;
    /**
     * Guards stopRecording so a press stops at most once. It is re-armed on ACTION_DOWN and after
     * a successful start.
     */
    private boolean stopRequested = false;

    /**
     * Returns false after a toast if the camera cannot be opened, and then no recorder or
     * listeners are set up. Every view passed in must be non-null, since the listeners use them
     * without checks.
     */
    public boolean setupRecorder(final CameraPreviewView previewView,
            final RelativeLayout layout,
                              final ImageView recordButton,
                              final TextView durationView,
                              final TextView timeView,
                              final ImageView cameraView, final ProgressBar recordProgress) {
        // Starts on the camera from CameraHelper.getDefaultCameraID(), which switchCamera also treats as the
        // non-front one, matching frontCamera's false default.
        int cameraId = CameraHelper.getDefaultCameraID();
        camera = CameraHelper.getCameraInstance(cameraId);
        if (camera == null) {
            Toast.makeText(context, "打开相机失败！", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            this.previewView = previewView;
            recorder = new WXLikeVideoRecorder(context, AppUtil.getVideoTempDir(previewView.getContext()));
            this.previewView.setRecorder(recorder);
            this.timeView = timeView;
            // previewWidth and previewHeight are already 720 here, because field initializers run
            // before the constructor body even though the fields are declared further down.
            recorder.setOutputSize(previewWidth, previewHeight);
            camera.getParameters().setPreviewFormat(ImageFormat.NV21);
            this.previewView.setCamera(camera, cameraId);

            recorder.setCameraPreviewView(previewView);
            recorder.setOnRecordTimeListener(new WXLikeVideoRecorder.OnRecordTimeListener() {
                @Override
                public void onRecordTime(final long timeMillis) {
                    // Stored before posting, so stopRecording sees the newest value even before
                    // the UI update runs.
                    recordedMillis = timeMillis;

                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Display and progress are clamped to 300000 ms, five minutes, which
                            // matches the automatic stop below.
                            long ms = timeMillis > 300000 ? 300000 : timeMillis;
                            durationView.setText(FormatUtil.formatDurationMillis(ms));
                            recordProgress.setProgress((int) ms);
                            // Fires on every tick past 3000 ms, not just once, so the listener
                            // must tolerate repeats.
                            if (timeMillis > 3000) {
                                listener.onRecordMinimumReached();
                            }

                            // Ticks that arrive after this stop do nothing more, because
                            // stopRequested is already set.
                            if (timeMillis >= 5 * 60 * 1000) {
                                //完成录制
                                stopRecording();
                            }
                        }
                    });
                }
            });

            recordButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isRecording()) {
                        return true;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Holds the press start time until an up, a cancel or a slide turns it
                            // into the press duration passed to onRecordTooShort.
                            pressStartTime = System.currentTimeMillis();
                            stopRequested = false;
                            touchDownX = event.getX();
                            touchDownY = event.getY();
                            // Recording itself begins when this grow animation ends, not on the
                            // touch down.
                            animatePressFeedback(layout, 1);
                            break;

                        case MotionEvent.ACTION_UP:
                            // A down at time t and an up at t+1800 leave 1800 here.
                            pressStartTime = System.currentTimeMillis() - pressStartTime;
                            animatePressFeedback(layout, 0);
                            stopRecording();
                            break;
                        // Cancel stops like a release but skips the shrink animation.
                        case MotionEvent.ACTION_CANCEL:
                            pressStartTime = System.currentTimeMillis() - pressStartTime;
                            stopRecording();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float dy = event.getY() - touchDownY;
                            // Sliding up more than 100 px also ends recording, once per press.
                            if (dy < -100 && !stopRequested) {//上移超过100像素后也判断为结束录制
                                pressStartTime = System.currentTimeMillis() - pressStartTime;
                                stopRecording();
                            }
                            break;
                    }
                    return true;
                }
            });

            cameraView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isRecording()) {
                        if (listener != null) {
                            listener.onSwitchCamera();
                        }
                        switchCamera();
                    }
                }
            });
            return true;
        }
    }

    /**
     * Reused: it holds the press start time after ACTION_DOWN and the press duration after the
     * release or slide.
     */
    private long pressStartTime = 0;

    /**
     * Releases the open camera before opening the other one, alternating between
     * getDefaultCameraID and getFrontCameraID. Clears recordStarted, so a stop before a fresh
     * start counts as too short.
     */
    public void switchCamera() {
        recordStarted = false;
        releaseCamera();
        int cameraId;
        if (frontCamera) {
            cameraId = CameraHelper.getDefaultCameraID();
            frontCamera = false;
        } else {
            cameraId = CameraHelper.getFrontCameraID();
            frontCamera = true;
        }
        // A failed open is reported like in setupRecorder.
        camera = CameraHelper.getCameraInstance(cameraId);
        if (camera == null) {
            Toast.makeText(context, "打开相机失败！", Toast.LENGTH_SHORT).show();
            return;
        }
        camera.getParameters().setPreviewFormat(ImageFormat.NV21);
        // The existing preview view takes the new camera; the recorder keeps the preview view it
        // was given in setupRecorder.
        previewView.setCamera(camera, cameraId);
    }

    /**
     * State 1 scales the view from 1 to 1.2 about its centre and starts recording when that
     * finishes. Any other state restores the normal background and scales back to 1. Fill-after
     * keeps the final scale once the 250 ms animation ends.
     */
    private void animatePressFeedback(final View recordBtn, int state) {
        Animation anim;
        if (state == 1) {
            anim = new ScaleAnimation(1, 1.2f, 1, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    recordBtn.setBackgroundResource(R.drawable.small_video_shoot2);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        startRecording();
                    } catch (Exception e) {
                        // Exceptions from startRecording are printed and not passed on.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            recordBtn.setBackgroundResource(R.drawable.small_video_shoot);
            anim = new ScaleAnimation(1.2f, 1, 1.2f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        }
        anim.setDuration(250);
        anim.setFillAfter(true);
        anim.setInterpolator(new LinearInterpolator());
        recordBtn.startAnimation(anim);
    }

    public void pauseRecording() {
        if (recorder != null) {
            // The result of recorder.isRecording() is ignored here; the camera is always released
            // afterwards.
            recorder.isRecording();
            recorder.stopRecording();
        }
        releaseCamera();
    }
    /**
     * Clears the preview callback before stopping and releasing, and nulls the field so repeated
     * calls do nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Notifies the listener and hides the time label before any check. So onRecordStarted fires
     * even when the start is then refused or fails.
     */
    public void startRecording() throws Exception {
        if (listener != null) {
            listener.onRecordStarted();
        }
        Worker.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                timeView.setVisibility(View.GONE);
            }
        });

        // A recorder that is already running only gets a toast; otherwise external storage must be
        // available before starting.
        if (recorder.isRecording()) {
            ToastUtils.showToast(context, "正在录制中");
        } else if (checkSdCard()) {
            if (!recorder.startRecording()) {
                ToastUtils.showToast(context, "录制失败");
                SGLog.logMessage("录制失败…");
            } else {
                timeView.setText("");
                recordStarted = true;
                // Re-arms stopRecording for this take.
                stopRequested = false;
            }
        }
    }

    private boolean checkSdCard() {
        boolean sdCardExist = FileUtil.isSDCardAvailable();
        if (!sdCardExist) {
            Toast.makeText(context, "SD卡不可用！", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public interface OnRecordListener {
        /**
         * Receives pressStartTime, which holds the press duration by then when the stop came from
         * a touch.
         */
        void onRecordTooShort(long pressTimeMillis);
        void onRecordFinished(String recordPath);
        void onRecordMinimumReached();
        void onSwitchCamera();
        void onRecordStarted();
    }

    private final OnRecordListener listener;
    /**
     * Stops the recorder and takes its output path. A take under 3000 ms, or one that never
     * started, has its file deleted and is reported as too short; otherwise the path is reported
     * as finished.
     */
    public void stopRecording() {
        if (stopRequested) {
            return;
        }
        stopRequested = true;
        recorder.stopRecording();
        String path = recorder.getFilePath();
        if (recordedMillis < 3000 || !recordStarted) {
            try {
                if (!TextUtils.isEmpty(path)) {
                    FileUtil.deleteFile(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            listener.onRecordTooShort(pressStartTime);
        } else {
            listener.onRecordFinished(path);
        }
        if (path != null && stopRequested) {
        }
    }

    private int previewWidth = 720;
    private int previewHeight = 720;

    /**
     * Lets the caller mark the next take as not started, so a stop before a fresh start is
     * reported as too short.
     */
    public void resetRecordStarted() {
        recordStarted = false;
    }
}
