/*
 * Prepares a chosen or recorded video for editing behind a progress dialog that the user cannot
 * cancel. onCreate checks the path with a TXVideoEditer and then reads the video info on a disk-IO
 * thread. LoadVideoRunnable reports back through VideoMainHandler with 0 for success or -1 for
 * failure, so processing starts on the thread that built the handler. The editer then reports
 * progress and completion, and thumbnails go to TCVideoEditerWrapper. A phone-state listener
 * cancels the work when a call rings or is active. On success, ShortVideoEditActivity opens with
 * arguments taken from the dialog and its host activity.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.k.activity.LocalVideoClipActivity;
import com.evrovan.groupwenwen.ui.activity.ShortVideoEditActivity;
import com.evrovan.groupwenwen.ui.activity.ShortVideoRecordActivity;
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as its own video-process listener, so onProcessProgress and onProcessComplete receive the
 * editer's callbacks once startProcess registers this.
 */
public class VideoProcessProgressDialog extends DialogFragment implements TXVideoEditer.TXVideoProcessListener {

    private ProgressBar progressBar;
    private TextView progressText;
    private AnimationDrawable loadingAnimation;

    private String videoPath;
    private String coverPath;
    private int resolution = -1;
    private TXVideoEditer videoEditer;
    private TXPhoneStateListener phoneStateListener;
    /**
     * Static, so every instance shares one flag, and each successful onCreate replaces it with a
     * new false value. cancelProcess sets it, and the loader checks it before posting a result.
     */
    private static AtomicBoolean cancelled;
    /**
     * Set only after a successful process result, so a call that arrives later no longer cancels
     * or releases the editer.
     */
    private boolean processComplete;
    private VideoMainHandler handler;
    private int bitRate;
    private int type;


    /**
     * Weak reference, so a slow read on the IO thread does not keep a dismissed dialog alive.
     */
    private static class LoadVideoRunnable implements Runnable {
        private WeakReference<VideoProcessProgressDialog> dialogRef;

        LoadVideoRunnable(VideoProcessProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void run() {
            Log.d("VideoProcessProgress", "run: mWekActivity:" + dialogRef);
            if (dialogRef == null || dialogRef.get() == null){
                return;
            }
            VideoProcessProgressDialog dialog = dialogRef.get();
            if (dialog != null) {
                TXVideoEditConstants.TXVideoInfo info = TXVideoInfoReader.getInstance().getVideoFileInfo(dialog.videoPath);
                Log.d("VideoProcessProgress", "run: info:" + info);
                // After a cancel, no message is posted, so neither startProcess nor onLoadFailed
                // runs on an editer that has been released.
                if (!cancelled.get()) {
                    if (info == null) {
                        dialog.handler.sendEmptyMessage(-1);
                    } else {
                        // The info must be stored before message 0 is sent, because
                        // createThumbnailInfo reads the duration back from the wrapper.
                        TCVideoEditerWrapper.getInstance().setTXVideoInfo(info);
                        dialog.handler.sendEmptyMessage(0);
                    }
                }
            }
        }
    }

    /**
     * Built in onCreate, so its messages arrive on that thread, where the progress views and
     * editer are used.
     */
    private static class VideoMainHandler extends Handler {

        private WeakReference<VideoProcessProgressDialog> dialogRef;

        VideoMainHandler(VideoProcessProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoProcessProgressDialog dialog = dialogRef.get();
            if (dialog == null)
                return;
            // Any message value other than 0 or -1 is ignored.
            switch (msg.what) {
                case 0:
                    dialog.onVideoLoaded();
                    break;
                case -1:
                    dialog.onLoadFailed();
                    break;
            }
        }
    }

    static class TXPhoneStateListener extends PhoneStateListener {
        WeakReference<VideoProcessProgressDialog> dialogRef;

        public TXPhoneStateListener(VideoProcessProgressDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            VideoProcessProgressDialog activity = dialogRef.get();
            if (activity == null)
                return;
            // Only the ringing and off-hook states cancel, and returning to idle does not restart
            // processing.
            switch (state) {
                //来电或者通话中,取消视频处理
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    activity.cancelProcess();
                    break;
            }
        }
    }

    /**
     * New instance video process progress dialog.
     *
     * @param videoPath the video path
     * @return the video process progress dialog
     */
    public static VideoProcessProgressDialog newInstance(int resolution, int bitRate, int type, String videoPath, String coverPath) {
        // The bundle keys must match the ones onCreate reads, and the same keys are reused as
        // intent extras in startEditActivity.
        VideoProcessProgressDialog videoProcessProgressDialog = new VideoProcessProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("resolution", resolution);
        bundle.putInt("record_config_bite_rate", bitRate);
        bundle.putInt("type", type);
        bundle.putString("key_video_editer_path", videoPath);
        bundle.putString("coverpath", coverPath);
        videoProcessProgressDialog.setArguments(bundle);
        return videoProcessProgressDialog;
    }

    /**
     * Called once per thumbnail set up by createThumbnailInfo, storing each bitmap by its
     * timestamp for the edit screen.
     */
    private TXVideoEditer.TXThumbnailListener thumbnailListener = new TXVideoEditer.TXThumbnailListener() {
        @Override
        public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
            SGLog.logInfo("onThumbnail: index = " + index + ",timeMs:" + timeMs);
            TCVideoEditerWrapper.getInstance().addThumbnailBitmap(timeMs, bitmap);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the dialog cannot be cancelled, back presses and outside touches do nothing, and
        // only the code paths that call dismiss close it.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        setCancelable(false);
        // Clears the shared wrapper before loading, so info and thumbnails from an earlier video
        // are not mixed with this one.
        TCVideoEditerWrapper.getInstance().clear();
        Bundle bundle = getArguments();
        Log.d("VideoProcessProgress", "onCreate: ...bundle:" + bundle);
        if (bundle != null) {
            videoPath = bundle.getString("key_video_editer_path");
            coverPath = bundle.getString("coverpath");
            Log.d("VideoProcessProgress", "on create: mInVideoPath:" + videoPath);
            // An empty path dismisses before the editer, listener and handler are created, so
            // those fields stay null.
            if (TextUtils.isEmpty(videoPath)) {
                ToastUtils.showToastOnMainThread("发生未知错误,路径不能为空");
                dismiss();
                return;
            }
            resolution = bundle.getInt("resolution", -1);
            bitRate = bundle.getInt("record_config_bite_rate", 0);
            // Missing values default to -1 for resolution, 0 for bit rate and 4 for type.
            type = bundle.getInt("type", 4);
            cancelled = new AtomicBoolean(false);
            videoEditer = new TXVideoEditer(getContext());
            int ret = videoEditer.setVideoPath(videoPath);
            Log.d("VideoProcessProgress", "on create: ret:" + ret);
            // Each of the four listed codes shows its own toast, while any other nonzero code
            // dismisses without a message.
            if (ret != 0) {
                if (ret == -100003) {
                    ToastUtils.showToastOnMainThread("视频预处理失败, 不支持的视频格式");
                } else if (ret == -1004) {
                    ToastUtils.showToastOnMainThread("视频预处理失败, 暂不支持非单双声道的视频格式");
                } else if (ret == -100001) {
                    ToastUtils.showToastOnMainThread("视频预处理失败, 文件不存在");
                } else if (ret == -100002) {
                    ToastUtils.showToastOnMainThread("视频预处理失败, 文件损坏");
                }
                dismiss();
                return;
            }
            // The editer is shared through the wrapper, so the edit screen reuses this instance
            // after processing.
            TCVideoEditerWrapper.getInstance().setEditer(videoEditer);
            registerPhoneListener();
            // The handler must exist before the runnable is submitted, because the runnable posts
            // to dialog.handler.
            handler = new VideoMainHandler(this);
            AppExecutors.getDiskIOExecutor().execute(new LoadVideoRunnable(this));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("VideoProcessProgress", "onCreateView: ...");
        return inflater.inflate(R.layout.dialog_video_process_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("VideoProcessProgress", "onViewCreated: ...");
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.frame_anim_media_operation);
        loadingAnimation = (AnimationDrawable) ivLoading.getDrawable();
        // The frame animation runs until onDestroyView stops it.
        loadingAnimation.start();
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
    }

    /**
     * 视频数据初始化完毕，开始视频处理
     */
    protected void onVideoLoaded() {
        // Runs from VideoMainHandler after the info has been stored, so createThumbnailInfo can
        // rely on it.
        startProcess();
    }

    /**
     * 加载视频失败
     */
    protected void onLoadFailed() {
        ToastUtils.showToastOnMainThread("编辑失败, 暂不支持Android 4.3以下的系统");
        dismiss();
    }

    /**
     * 创建视频缩略图信息
     *
     * @return TXVideoEditConstants.TXThumbnail
     */
    protected TXVideoEditConstants.TXThumbnail createThumbnailInfo() {
        // Duration in milliseconds is divided by 1000 with integer division, giving one thumbnail
        // per whole second: 12500 ms gives 12, and anything under 1000 ms gives 0.
        int outputDuration = (int) (TCVideoEditerWrapper.getInstance().getTXVideoInfo().duration) / 1000;//每秒一张缩略图
        TXVideoEditConstants.TXThumbnail thumbnail = new TXVideoEditConstants.TXThumbnail();
        thumbnail.count = outputDuration;
        thumbnail.width = 100;
        thumbnail.height = 100;
        return thumbnail;
    }

    /**
     * 开始视频处理
     */
    protected void startProcess() {
        Log.d("VideoProcessProgress", "startProcess: ...");
        // Resets the bar before the first progress callback arrives.
        progressBar.setProgress(0);
        // The listeners are set before processVideo, so no callback is missed.
        videoEditer.setVideoProcessListener(this);
        videoEditer.setThumbnail(createThumbnailInfo());
        videoEditer.setThumbnailListener(thumbnailListener);
        videoEditer.processVideo();
    }

    @Override
    public void onProcessProgress(float progress) {
        Log.d("VideoProcessProgress", "onProcessProgress: ...");
        // Scales the fraction to a whole percent, and the cast truncates: 0.437 becomes 43, shown
        // as "43%" followed by the status text.
        int progressValue = (int) (progress * 100);
        progressBar.setProgress(progressValue);
        progressText.setText(String.format("%s%%视频处理中...", progressValue));
    }

    @Override
    public void onProcessComplete(TXVideoEditConstants.TXGenerateResult result) {
        Log.d("VideoProcessProgress", "onProcessComplete: ...");
        // Only retCode 0 counts as success, and any other code shows a toast and dismisses.
        if (result.retCode == 0) {
            startEditActivity();
            // Set after the edit screen is launched, so cancelProcess ignores calls from then on.
            processComplete = true;
            if (getActivity() != null) {
                // A record host is released and exits, while a clip host only closes the dialog
                // and stays open itself.
                if(getActivity() instanceof ShortVideoRecordActivity) {
                    ((ShortVideoRecordActivity) getActivity()).releaseAndExit();
                } else if(getActivity() instanceof LocalVideoClipActivity) {
                    dismiss();
                }
            }
        } else {
            ToastUtils.showToastOnMainThread("预处理发生错误...");
            dismiss();
        }
    }

    /**
     * 开始视频编辑/处理界面
     */
    protected void startEditActivity() {
        Log.d("VideoProcessProgress", "startEditActivity: ...mInVideoPath:" + videoPath);

        if (getActivity() != null) {
            // The host type selects the source of the question fields and the from-local flag:
            // false for recording, true for a local clip.
            if (getActivity() instanceof ShortVideoRecordActivity) {
                ShortVideoRecordActivity parent = (ShortVideoRecordActivity) getActivity();
                if (parent == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), ShortVideoEditActivity.class);
                intent.putExtra("resolution", resolution);
                intent.putExtra("type", type);
                intent.putExtra("key_video_editer_path", videoPath);
                intent.putExtra("record_config_bite_rate", bitRate);
                intent.putExtra("coverpath", coverPath);

                // The question and answer fields are read directly from the record activity, while
                // the clip host supplies the same keys through getters.
                intent.putExtra("key_reocrd_question_id", parent.questionId);
                intent.putExtra("key_record_question_title", parent.questionTitle);
                intent.putExtra("key_reocrd_answer_id", parent.answerId);
                intent.putExtra("key_record_switch_question", parent.switchQuestion);

                intent.putExtra("key_record_from_local", false);
                startActivity(intent);
            } else if (getActivity() instanceof LocalVideoClipActivity) {
                LocalVideoClipActivity parent = (LocalVideoClipActivity) getActivity();
                if (parent == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), ShortVideoEditActivity.class);
                intent.putExtra("resolution", resolution);
                intent.putExtra("type", type);
                intent.putExtra("key_video_editer_path", videoPath);
                intent.putExtra("record_config_bite_rate", bitRate);

                intent.putExtra("key_reocrd_question_id", parent.getQuestionId());
                intent.putExtra("key_record_question_title", parent.getQuestionTitle());
                intent.putExtra("key_reocrd_answer_id", parent.getAnswerId());
                intent.putExtra("key_record_switch_question", parent.getSwitchQuestion());

                intent.putExtra("key_record_from_local", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animation is stopped and dropped only if it is still running.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            loadingAnimation = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("VideoProcessProgress", "onDestroy: ...");
        // The listener exists only if onCreate got past its checks, and LISTEN_NONE unregisters it
        // so the telephony service stops calling back.
        if (phoneStateListener != null) {
            TelephonyManager mgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        videoEditer = null;
    }

    /**
     * 取消预处理
     */
    private void cancelProcess() {
        // Does nothing once processing has completed, so a late call state cannot undo a finished
        // preprocess.
        if (!processComplete) {
            TCVideoEditerWrapper.getInstance().clear();
            ToastUtils.showToastOnMainThread("取消预处理");
            if (videoEditer != null) {
                // The flag is set before cancel and release, so a video-info read still running on
                // the IO thread sees it and posts nothing.
                cancelled.set(true);
                videoEditer.cancel();
                videoEditer.release();
            }
            dismiss();
        }
    }

    private void registerPhoneListener() {
        // Registers at most once per instance, and onDestroy uses the same field to unregister.
        if (phoneStateListener == null) {
            phoneStateListener = new TXPhoneStateListener(this);
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }
}
