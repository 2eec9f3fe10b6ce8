/*
 * Renders the edited video with the editer held by the shared TCVideoEditerWrapper, inside a
 * dialog fragment that cannot be cancelled and shows a frame animation and a percent bar.
 * Rendering starts from onResume, with the wrapper's cut range and the bitrate and resolution read
 * from the host ShortVideoEditActivity. The fragment is its own generate listener. On success the
 * output file is moved into the video directory. It is then either passed to the answer publish
 * screen, when the activity has a question id or title, or broadcast as "video_message" and
 * announced with an EventBus event. On failure the dialog closes and a toast is shown, and the
 * optional VideoGenerateListener is told the outcome.
 */
package com.evrovan.groupwenwen.ui.dialog;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.model.domain.VideoPublishData;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.ShortVideoEditActivity;
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper;
import com.evrovan.groupwenwen.util.FileUtils;
import com.evrovan.groupwenwen.util.VideoUtil;
import com.evrovan.luedong.ui.activity.PublishAnswerVideoActivity;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class VideoGenerateProgressDailog extends DialogFragment implements TXVideoEditer.TXVideoGenerateListener {

    public static VideoGenerateProgressDailog newInstance() {
        return new VideoGenerateProgressDailog();
    }

    private AnimationDrawable loadingAnim;
    private ProgressBar progressBar;
    private TextView progressText;
    private TXVideoEditer videoEditer;
    private TCVideoEditerWrapper editerWrapper;
    /**
     * The render target path: set in startGenerate, then renamed in onGenerateComplete.
     */
    String outputPath;
    private VideoGenerateListener generateListener;
    /**
     * Becomes true only once generateVideo is really called; while the host is missing or has no
     * resolution, each later onResume tries again.
     */
    private boolean generateStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar and a translucent theme; setCancelable(false) keeps back presses from
        // closing the dialog mid-render.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        setCancelable(false);
        // The editer is not built here but read from the wrapper singleton, so cut times and
        // editer come from the same shared object.
        editerWrapper = TCVideoEditerWrapper.getInstance();
        videoEditer = editerWrapper.getEditer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_video_process_progress, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView loadingView = (ImageView) view.findViewById(R.id.iv_loading);
        loadingView.setImageResource(R.drawable.frame_anim_media_operation);
        // The cast holds only because the frame animation resource set just above turns into an
        // AnimationDrawable.
        loadingAnim = (AnimationDrawable) loadingView.getDrawable();
        loadingAnim.start();
        progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        progressText = (TextView) view.findViewById(R.id.tv_progress);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Generation starts once; returning from the background does not start another render.
        if (!generateStarted)
            startGenerate();
    }

    private void startGenerate() {
        outputPath = FileUtils.getVideoOutputPath();
        videoEditer.setCutFromTime(editerWrapper.getCutStartTime(), editerWrapper.getCutEndTime());
        videoEditer.setVideoGenerateListener(this);
        // The host is assumed to be ShortVideoEditActivity; any other host makes this cast throw
        // ClassCastException. A bitRate of 0 keeps the editer's own bitrate.
        ShortVideoEditActivity activity = (ShortVideoEditActivity) getActivity();
        if(activity!=null&&activity.bitRate != 0)
            videoEditer.setVideoBitrate(activity.bitRate);
        // A resolution of -1 means unset: no render starts and generateStarted stays false.
        if(activity!=null&&activity.resolution != -1) {
            generateStarted = true;
            videoEditer.generateVideo(activity.resolution, outputPath);
        }
    }

    @Override
    public void onGenerateProgress(float progress) {
        // The progress is read as a fraction and cut down to a whole percent: 0.456 becomes 45,
        // shown as "45%" followed by the status text.
        progressBar.setProgress((int) (progress * 100));
        progressText.setText(String.format("%s%%视频生成中...", (int) (progress * 100)));
    }

    @Override
    public void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result) {
        // Only a non-null result with retCode 0 counts as success; anything else takes the failure
        // branch.
        if (result != null && result.retCode == 0) {
            VideoPublishData data = new VideoPublishData();
            ShortVideoEditActivity activity = (ShortVideoEditActivity) getActivity();
            // The rendered file is moved to the video directory and named after its own slug, as
            // desDir/slug.mp4.
            File file = new File(outputPath);
            String name = VideoUtil.getFileSlug(file);
            String desDir = FileUtils.getVideoDirPath();
            File f = new File(desDir+"/"+name+".mp4");

                file.renameTo(f);
            if (activity != null) {
                // A non-empty question id or title leads to answer publishing; if both are empty,
                // the video is broadcast instead.
                if (!TextUtils.isEmpty(activity.questionId) || !TextUtils.isEmpty(activity.questionTitle)) {
                    data.setQuestionId(activity.questionId);
                    data.setQuestionTitle(activity.questionTitle);
                    data.setFollowAnswerId(activity.answerId);
                    // The cut length (end minus start) is used as the duration.
                    data.setDuration((int) (editerWrapper.getCutEndTime() - editerWrapper.getCutStartTime()));
                    data.setPath(f.getAbsolutePath());
                    startActivity(PublishAnswerVideoActivity.newIntent(activity, data));
                    // This is the only success branch that dismisses the dialog itself.
                    dismiss();
                }else {
                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.path = f.getAbsolutePath();
                    Uri uri = Uri.parse("file://" + f.getAbsolutePath());
                    videoInfo.uri = uri;
                    Intent intent = new Intent();
                    intent.setAction("video_message");
                    intent.putExtra("info", videoInfo);
                    activity.sendBroadcast(intent);

                    Event.PublishOverEvent eventMessage = new Event.PublishOverEvent(  );
                    EventBus.getDefault().post(eventMessage);
                }
                // The listener hears about success only when the host activity still exists.
                if (generateListener != null) {
                    generateListener.onGenerateFinished(true);
                }
            }
        } else {
            dismiss();
            // The toast goes through a helper that targets the main thread.
            ToastUtils.showToastOnMainThread("视频生成失败");
            if (generateListener != null) {
                generateListener.onGenerateFinished(false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the frame animation along with the view; the reference is cleared only if the
        // animation was running.
        if (loadingAnim != null && loadingAnim.isRunning()) {
            loadingAnim.stop();
            loadingAnim = null;
        }
    }

    public void setVideoGenerateListener(VideoGenerateListener l) {
        generateListener = l;
    }

    /**
     * Told once per finished render, with whether it succeeded.
     */
    public interface VideoGenerateListener {
        void onGenerateFinished(boolean success);
    }
}
