/*
 * Records a video with the camera, plays the take back, and hands a compressed copy to the rest of
 * the app. Recording is driven by RecordFragmentHolder, set up in startRecorder. Its callbacks are
 * posted to the main thread and switch the screen between camera preview and playback, using
 * videoPath and hasRecorded to track the current take. Reset deletes the take and returns to the
 * preview. Select passes the file to VideoCompressor; on success a "video_message" broadcast
 * carries a VideoInfo with the output path and the activity finishes. The views must exist before
 * initListeners builds the holder, and the holder before startRecorder, so onCreate keeps that
 * order. onPause also finishes the activity, so leaving the screen always ends it.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralrorex.model.distinct.Video;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.dialog.VideoCompressProgressDialog;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.util.RecordFragmentHolder;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.util.VideoUtil;
import com.evrovan.groupwenwen.util.compress.video.VideoCompressListener;
import com.evrovan.groupwenwen.util.compress.video.VideoCompressor;
import com.evrovan.groupwenwen.view.video.VideoView;

import sz.itguy.utils.FileUtil;
import sz.itguy.wxlikevideo.views.CameraPreviewView;

public class RecordVideoActivity extends BaseActivity{
    private ImageView backView;
    private TextView titleView;
    private ImageView submitView;
    private SeekBar progressBar;
    private FrameLayout cameraContainer;
    private TextView statusTips;
    private TextView resetView;
    private RelativeLayout animationLayout;
    private ImageView startView;
    private TextView selectView;

    /**
     * Built in initListeners; all recording start, stop and reset goes through it, and its
     * listener drives the UI changes.
     */
    private RecordFragmentHolder recordHolder;
    private CameraPreviewView previewView;
    private VideoView videoView;

    /**
     * Path of the finished take; non-null only between onRecordFinished and a reset, and it
     * decides whether back asks for confirmation and whether select does anything.
     */
    private String videoPath;

    /**
     * Set on the first minimum-reached callback of a take, so the reset/select controls and the
     * one-time tip are set up only once per take.
     */
    private boolean hasRecorded;
    /**
     * Blocks a second compression while one is running; cleared on success or error.
     */
    private boolean isCompressing;

    private VideoCompressProgressDialog compressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the status bar is drawn black instead of translucent to match the
        // dark camera screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.fragment_record_layout);

        initViews();

        initListeners();

        startRecorder();
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onPause() {
        // Recording is paused and the activity finished whenever it leaves the foreground,
        // including when the back button opens GalleryActivity.
        recordHolder.pauseRecording();
        ((BaseActivity)context).finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Frees the playback view and removes any compression dialog so neither outlives the
        // activity.
        releaseVideoView();
        if (compressDialog != null) {
            compressDialog.dismiss();
            compressDialog = null;
        }
        super.onDestroy();
    }

    private void showRecordedVideo(String path) {
        // Called on the main thread from onRecordFinished; it swaps the camera preview for a
        // player of the new file.
        recordHolder.setRecording(true);
        videoPath = path;
        resetView.setVisibility(View.VISIBLE);
        selectView.setVisibility(View.VISIBLE);
        // Any earlier player is released before a new VideoView is added, so only one holds
        // playback resources.
        releaseVideoView();
        videoView = new VideoView(this, 1);
        cameraContainer.addView(videoView);
        previewView.setVisibility(View.GONE);

        Video video = new Video();
        video.setVideoUrl(path);
        // The player gets a thumbnail and duration taken from the recorded file itself.
        video.setVideoPic(VideoUtil.getVideoThumbnailPath(path, getApplicationContext()));
        video.setVideoDuration(VideoUtil.getVideoDuration(path));
        videoView.setVideoData(video);

        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        submitView.setVisibility(View.VISIBLE);
        resetView.setEnabled(true);
        resetView.setBackgroundResource(R.drawable.reset_btn_bg_n);
        Drawable drawable= getResources().getDrawable(R.drawable.record_reset);
        drawable.setBounds(0, 0, PhoneUtil.dpToPx(this, 12.0F), PhoneUtil.dpToPx(this, 13.0F));
        resetView.setCompoundDrawables(drawable, null, null, null);
        resetView.setTextColor(getResources().getColor(R.color.white));

        backView.setVisibility(View.VISIBLE);

        // Submit stays disabled while a take is showing; reset enables it again.
        submitView.setEnabled(false);
        submitView.setImageResource(R.drawable.record_to_face_n);
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_top_title);
        submitView = (ImageView) findViewById(R.id.tv_top_submit);
        cameraContainer = (FrameLayout) findViewById(R.id.camera_preview);
        statusTips = (TextView) findViewById(R.id.record_status_tips);
        resetView = (TextView) findViewById(R.id.record_reset);
        startView = (ImageView) findViewById(R.id.record_start);
        animationLayout = (RelativeLayout) findViewById(R.id.animation);
        selectView = (TextView) findViewById(R.id.record_select);

        resetView.setVisibility(View.GONE);
        selectView.setVisibility(View.GONE);

        progressBar = (SeekBar) findViewById(R.id.seekbar);
        progressBar.setPadding(0, 0, 0, 0);
        // Maximum of 300000 (300 × 1000); the bar is reset to 0 each time the screen returns to
        // the preview.
        progressBar.setMax(300 * 1000);

        // The preview view is created in code and put into the container that later also holds the
        // playback VideoView.
        previewView = new CameraPreviewView(context);
        cameraContainer.addView(previewView);
    }

    private void initListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving with a recorded take first asks for confirmation; both paths open
                // GalleryActivity in video mode, and onPause then finishes this activity.
                if (!TextUtils.isEmpty(videoPath)) {
                    DialogUtils.createSimpleDialog(context, null, "要放弃录制好的视频吗？", new DialogUtils.OnPositiveClickListenerInterface() {
                        @Override
                        public void onClick() {
                            Intent intent = new Intent(RecordVideoActivity.this, GalleryActivity.class);
                            intent.putExtra("isList", false);
                            intent.putExtra("is_video", true);
                            startActivity(intent);
                        }
                    }, null).positiveButton.setText("确定");
                } else {
                    Intent intent = new Intent(RecordVideoActivity.this, GalleryActivity.class);
                    intent.putExtra("isList", false);
                    intent.putExtra("is_video", true);
                    startActivity(intent);
                }
            }
        });

        resetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed delete is only logged; the reset still goes on, so the UI never stays
                // stuck on a take.
                try {
                    if (!TextUtils.isEmpty(videoPath))
                        FileUtil.deleteFile(videoPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                videoPath = null;
                // The holder's recording flags are cleared before the UI switches back, so the
                // next press starts a new take.
                recordHolder.setRecording(false);
                recordHolder.resetRecordStarted();

                resetView.setVisibility(View.GONE);
                selectView.setVisibility(View.GONE);
                cameraContainer.removeView(videoView);
                previewView.setVisibility(View.VISIBLE);
                titleView.setText("视频录制");

                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                hasRecorded = false;
                submitView.setEnabled(true);
                submitView.setImageResource(R.drawable.record_to_face);
            }
        });

        selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select does nothing without a take; playback is paused so the player is not
                // running during compression.
                if (!TextUtils.isEmpty(videoPath)) {
                    if (videoView != null && videoView.isPlaying())
                        videoView.pause();

                    compressVideo(videoPath);
                }
            }
        });

        cameraContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first so it runs only once; it then sets the
                // container's height to its measured width to make it square, e.g. 1080 wide
                // becomes 1080 × 1080.
                cameraContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams params = cameraContainer.getLayoutParams();
                params.height = cameraContainer.getWidth();
                cameraContainer.setLayoutParams(params);
            }
        });

        recordHolder = new RecordFragmentHolder(this, new RecordFragmentHolder.OnRecordListener() {
            @Override
            public void onRecordFinished(final String path) {
                // Holder callbacks may come from other threads, so each posts its work to the main
                // thread and touches views only if isActivityCreated() allows it.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityCreated())
                            showRecordedVideo(path);
                    }
                });
            }

            @Override
            public void onSwitchCamera() {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityCreated()) {
                            recordHolder.setRecording(false);
                            resetView.setVisibility(View.GONE);
                            selectView.setVisibility(View.GONE);
                            cameraContainer.removeView(videoView);
                            previewView.setVisibility(View.VISIBLE);
                            titleView.setText("录制视频");

                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.VISIBLE);
                            hasRecorded = false;
                        }
                    }
                });
            }

            @Override
            public void onRecordMinimumReached() {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityCreated()) {
                            // The hasRecorded check keeps repeated minimum-reached callbacks from
                            // resetting the controls during the same take.
                            if (!hasRecorded) {
                                resetView.setVisibility(View.VISIBLE);
                                resetView.setEnabled(false);
                                resetView.setBackgroundResource(R.drawable.reset_btn_bg_s);
                                resetView.setTextColor(getResources().getColor(R.color.cl66ffffff));
                                Drawable drawableR = getResources().getDrawable(R.drawable.record_reset_n);
                                drawableR.setBounds(0, 0, PhoneUtil.dpToPx(context, 12.0F), PhoneUtil.dpToPx(context, 13.0F));
                                resetView.setCompoundDrawables(drawableR, null, null, null);

                                submitView.setEnabled(false);
                                submitView.setImageResource(R.drawable.record_to_face_n);

                                selectView.setVisibility(View.VISIBLE);
                                hasRecorded = true;
                                // The five-minute tip is shown once per install: a
                                // shared-preferences flag is set the first time, and the tip hides
                                // itself after 3000.
                                if (!SharedPreferencesUtils.getBoolean(RecordVideoActivity.this, "_record_is_tips", false)) {
                                    statusTips.setVisibility(View.VISIBLE);
                                    statusTips.setText("视频不能超过5分钟哦");
                                    SharedPreferencesUtils.putBoolean(RecordVideoActivity.this, "_record_is_tips", true);
                                    Worker.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            statusTips.setVisibility(View.GONE);
                                        }
                                    }, 3000L);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onRecordStarted() {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityCreated()) {
                            submitView.setVisibility(View.GONE);
                            backView.setVisibility(View.GONE);
                        }
                    }
                });
            }

            @Override
            public void onRecordTooShort(final long recordedTime) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityCreated()) {
                            recordHolder.setRecording(false);
                            resetView.setVisibility(View.GONE);
                            selectView.setVisibility(View.GONE);
                            cameraContainer.removeView(videoView);
                            previewView.setVisibility(View.VISIBLE);
                            titleView.setText("录制视频");

                            progressBar.setProgress(0);
                            progressBar.setVisibility(View.VISIBLE);

                            // The message depends on how long the press lasted: 1500 gives the "at
                            // least 3 seconds" toast, while 800 gives the "long-press to record"
                            // hint.
                            if (recordedTime > 1000L)
                                ToastUtils.showToast(context, "拍摄视频不能小于3秒");
                            else
                                ToastUtils.showToast(context, "长按拍摄");

                            submitView.setVisibility(View.VISIBLE);
                            submitView.setImageResource(R.drawable.record_to_face);
                            backView.setVisibility(View.VISIBLE);
                            hasRecorded = false;
                        }
                    }
                }) ;
            }
        });
    }

    private void startRecorder() {
        progressBar.setVisibility(View.VISIBLE);
        statusTips.setText("按住圆钮进行录制，松开后录制完成~");
        // If the holder cannot set up the recorder with these views, the activity closes at once.
        if (!recordHolder.setupRecorder(previewView, animationLayout, startView, titleView, statusTips, submitView, progressBar)) {
            finish();
        }
    }

    private void releaseVideoView() {
        if (videoView != null)
            videoView.release();
    }

    private void compressVideo(String path) {
        // Repeated taps on select while a compression runs are ignored.
        if (!isCompressing) {
            isCompressing = true;
            Log.i("ZINK", "视频原路径:" + path);
            VideoCompressor.compress(context, path, new VideoCompressListener() {
                @Override
                public void onSuccess(final String outPath, final String message, final long size) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (compressDialog != null) {
                                compressDialog.dismiss();
                                compressDialog = null;
                            }

                            if (context != null) {
                                VideoInfo item = new VideoInfo();
                                item.path = outPath;
                                item.uri = Uri.parse("file://" + outPath);
                                Intent intent = new Intent();
                                intent.setAction("video_message");
                                intent.putExtra("info", item);
                                context.sendBroadcast(intent);
                                isCompressing = false;
                                Log.i("ZINK", "压缩成功! 压缩后路径 path:" + outPath);
                                ((BaseActivity) context).finish();
                            }
                        }
                    });
                }

                @Override
                public void onError(String message) {
                    // The flag is cleared on the compressor's thread before the toast is posted,
                    // so the user can press select again to retry.
                    isCompressing = false;
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(context, "压缩失败");
                        }
                    });
                }

                @Override
                public void onProgress(final int percent) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog is made on the first update that should be shown
                            // and removed as soon as the screen is no longer in front.
                            if (isActivityResumed()) {
                                // The dialog is created only on the first progress update received
                                // while the activity is resumed.
                                if (compressDialog == null)
                                    compressDialog = DialogUtils.showVideoCompressProgressDialog(context);

                                compressDialog.updateProgress(percent);
                            } else {
                                if (compressDialog != null) {
                                    compressDialog.dismiss();
                                    compressDialog = null;
                                }
                            }
                        }
                    });
                }
            });
        }
    }
}
