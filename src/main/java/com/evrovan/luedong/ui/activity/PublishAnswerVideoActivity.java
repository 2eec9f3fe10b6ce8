/*
 * Lets the user add a short text to a recorded video answer and publish it: the video is uploaded
 * to Tencent COS, and then the answer is posted to the server. A publish tap checks that the
 * trimmed text is 6 to 20 characters long, sets publishing to block repeat taps and shows a
 * progress dialog. It then fetches an upload sign, stores its app id, bucket, sign and endpoint in
 * publishData, uploads the file, and on success submits the answer with the stored name as its
 * URL. Failure paths clear publishing and drop the dialog, and server and upload failures also
 * show the retry layout. Success posts a PublishOverEvent and finishes, while abandoning deletes
 * the local video and rescans it.
 */
package com.evrovan.luedong.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.domain.PublishResult;
import com.ralrorex.model.domain.VideoPublishData;
import com.ralrorex.model.domain.VideoSign;
import com.ralrorex.model.domain.VideoSignResult;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.luedong.R;
import com.evrovan.luedong.ui.fragment.ProgressDialogFragment;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.model.COSRequest;
import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.task.listener.IUploadTaskListener;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class PublishAnswerVideoActivity extends BaseActivity {

    /**
     * Intent extra key under which newIntent stores the VideoPublishData parcel that
     * readIntentData reads.
     */
    private static final String FLAG_PUBLISH_DATA = "FLAG_PUBLISH_DATA";

    private ImageView backButton;
    private TextView cancelButton;
    private TextView titleText;
    private TextView questionTitleText;
    private EditText answerEditText;
    private TextView wordCountText;
    private TextView publishButton;
    private ViewGroup failLayout;
    private TextView cancelPublishButton;
    private TextView retryPublishButton;
    private TextView uploadFailText;
    /**
     * Holds the question, the local video path and, after the sign request, the upload credentials
     * and file name used for the rest of the publish.
     */
    private VideoPublishData publishData;
    /**
     * Created on the first upload and reused by retries, so it keeps the endpoint and app id from
     * the first sign.
     */
    private COSClient cosClient;
    private int requestId;
    /**
     * Handler bound to the main looper, used to post view changes from upload callbacks; onDestroy
     * sets it to null so later callbacks post nothing.
     */
    private Handler handler = new Handler();
    /**
     * Length of the trimmed answer text, refreshed on each edit; the publish checks use it rather
     * than the raw text.
     */
    private int wordCount = 0;

    private int uploadProgress;
    private ProgressDialogFragment progressDialog;

    /**
     * True from a publish tap until the request chain fails or succeeds, so taps in between start
     * nothing.
     */
    private boolean publishing;

    public static Intent newIntent(Context context, VideoPublishData data) {
        Intent intent = new Intent(context, PublishAnswerVideoActivity.class);
        intent.putExtra(FLAG_PUBLISH_DATA, data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !VUtil.isAboveM()) {
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.black));
        }
        setContentView(R.layout.activity_publish_answer_video);
        readIntentData();
    }

    @Override
    public void onBackPressed() {
        // Back press asks for confirmation instead of closing, and confirming deletes the local
        // video.
        confirmAbandon();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed only if it is still showing, and pending handler work is dropped
        // so nothing touches views after destruction.
        dismissProgressDialog();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    private void readIntentData() {
        if (getIntent() != null) {
            // Without the extra, no views are looked up and no listeners are set, so the screen
            // does not respond.
            if (getIntent().hasExtra(FLAG_PUBLISH_DATA)) {
                publishData = getIntent().getParcelableExtra(FLAG_PUBLISH_DATA);
                initViews();
            }
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        cancelButton = (TextView) findViewById(R.id.iv_cancel);
        titleText = (TextView) findViewById(R.id.tv_title);
        questionTitleText = (TextView) findViewById(R.id.tv_question_title);
        answerEditText = (EditText) findViewById(R.id.et_video_answer_content);
        wordCountText = (TextView) findViewById(R.id.tv_video_answer_word_count);
        publishButton = (TextView) findViewById(R.id.tv_publish_video);
        failLayout = (ViewGroup) findViewById(R.id.llyt_publish_video_fail);
        cancelPublishButton = (TextView) findViewById(R.id.tv_cancel_publish_video);
        retryPublishButton = (TextView) findViewById(R.id.tv_retry_publish_video);
        uploadFailText = (TextView) findViewById(R.id.tv_upload_fail);
        setListeners();
    }

    private void setListeners() {
        cancelButton.setOnClickListener((View v) -> {
            confirmAbandon();
        });

        answerEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the characters of the trimmed text, so surrounding spaces do not count: "
                // abc  " gives 3.
                wordCount = answerEditText.getText().toString().trim().length();
                updateWordCount();
            }
        });

        publishButton.setOnClickListener(v -> {
            // The accepted range is 6 to 20 characters. Empty text or fewer than 6 shows one toast
            // and more than 20 shows another; neither starts a request.
            if (!TextUtils.isEmpty(answerEditText.getText().toString()) && wordCount >= 6) {
                if (wordCount > 20) {
                    ToastUtils.showToast(this, "不能超过20个字哟");
                    return;
                }
                if (!publishing) {
                    publishing = true;
                    showProgressDialog();
                    requestUploadSign();
                }
            } else {
                ToastUtils.showToast(this, "回答最少6个字哦");
            }
        });

        retryPublishButton.setOnClickListener(v -> {
            // Same checks and start as the publish button, so a retry begins again from the sign
            // request.
            if (!TextUtils.isEmpty(answerEditText.getText().toString()) && wordCount >= 6) {
                if (wordCount > 20) {
                    ToastUtils.showToast(this, "不能超过20个字哟");
                    return;
                }
                if (!publishing) {
                    publishing = true;
                    showProgressDialog();
                    requestUploadSign();
                }
            } else {
                ToastUtils.showToast(this, "回答最少6个字哦");
            }
        });

        cancelPublishButton.setOnClickListener(v -> {
            // Posted without an answerId, unlike the success path; the local video is then deleted
            // and the screen closes.
            EventBus.getDefault().post(new Event.PublishOverEvent());
            deleteLocalVideo();
            finish();
        });

        initContent();
    }

    private void initContent() {
        titleText.setText("发布视频");
        cancelButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        titleText.setVisibility(View.VISIBLE);
        uploadFailText.setVisibility(View.GONE);
        answerEditText.setFocusable(true);
        answerEditText.setFocusableInTouchMode(true);
        answerEditText.requestFocus();
        // publishData is set here, since initViews runs only after it has been read from the
        // intent.
        questionTitleText.setText(publishData.getQuestionTitle());
    }

    private void requestUploadSign() {
        // With no network, the dialog is dismissed even if it is not yet showing, and only the
        // fail label is shown, not the retry layout.
        if (!AppUtil.isNetworkConnected(this)) {
            publishing = false;
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            showUploadFailText();
            ToastUtils.showToast(this, getResources().getString(R.string.server_error_please_try_later));
            return;
        }
        RetrofitClient.getInstance().getRequestService().getVideoSign()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(this) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handleSignResult((VideoSignResult) o);
                    }

                    public void handleSignResult(VideoSignResult result) {
                        VideoSign data = result.getData();
                        // The credentials are written into publishData, so uploadVideo and later
                        // retries read them from there.
                        publishData.setAppId(data.getAppId());
                        publishData.setBucket(data.getBucket());
                        publishData.setSign(data.getSign());
                        publishData.setEndPoint(data.getEndPoint());
                        uploadVideo();
                    }

                    @Override
                    public void onRequestError(int errorCode, String message) {
                        // Each error path clears publishing, so the retry button can start the
                        // chain again.
                        publishing = false;
                        dismissProgressDialog();

                        showUploadFailText();
                        showPublishFailed();
                        ToastUtils.showToastOnMainThread(message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        publishing = false;
                        dismissProgressDialog();

                        showUploadFailText();
                        showPublishFailed();
                        ToastUtils.showToast(PublishAnswerVideoActivity.this, PublishAnswerVideoActivity.this.getResources().getString(R.string.server_error_please_try_later));
                    }
                });
    }

    private void uploadVideo() {
        if (cosClient == null) {
            COSClientConfig config = new COSClientConfig();
            config.setEndPoint(publishData.getEndPoint());
            config.setConnectionTimeout(3000); //设置连接超时时间
            config.setSocketTimeout(15000); //设置socket超时时间
            cosClient = new COSClient(this, publishData.getAppId(), config, "videPersistenceId");
        }
        // A name that is already set, for example by an earlier attempt, is kept; otherwise the
        // last path segment is used. For example, "/sdcard/v/a.mp4" gives "a.mp4", which is
        // uploaded to COS path "/a.mp4".
        if (TextUtils.isEmpty(publishData.getName())) {
            String[] videoSplit = publishData.getPath().split("[/]");
            String fileName = videoSplit[videoSplit.length - 1];
            publishData.setName(fileName);
        }
        PutObjectRequest request = new PutObjectRequest();
        request.setBucket(publishData.getBucket());
        request.setCosPath("/" + publishData.getName());
        request.setSrcPath(publishData.getPath());
        request.setSign(publishData.getSign());
        request.setInsertOnly("1");
        requestId = request.getRequestId();
        request.setListener(new IUploadTaskListener() {
            @Override
            public void onSuccess(COSRequest request, COSResult result) {
                // The stored COS name, not a full URL, becomes the answer's video URL.
                publishData.setUrl(publishData.getName());
                submitAnswer();
            }

            @Override
            public void onFailed(COSRequest request, COSResult result) {
                // On -177 the file is treated as already present on COS, and the answer is
                // submitted with the existing name; the flag and dialog stay until it is answered.
                if (result.code == -177) {
                    publishData.setUrl(publishData.getName());
                    submitAnswer();
                } else {
                    // The flag and dialog are cleared here directly, while the retry layout is
                    // posted through handler so that view change runs on the main thread.
                    publishing = false;
                    dismissProgressDialog();
                    showUploadFailText();
                    if (handler != null) {
                        handler.post(() -> showPublishFailed());
                    }
                    ToastUtils.showToastOnMainThread(result.msg);
                }
            }

            @Override
            public void onProgress(COSRequest request, long current, long total) {
                // Percent done, from 0 to 100; multiplying before dividing keeps the precision.
                // For example, 512 of 2048 bytes gives 51200 / 2048 = 25.
                uploadProgress = (int) (((current * 100) / total));
                updateUploadProgress();
            }

            @Override
            public void onCancel(COSRequest request, COSResult result) {

            }
        });
        cosClient.putObject(request);
    }

    private void submitAnswer() {
        // The raw, untrimmed text is sent, and publishData builds the rich content and the video
        // list from it.
        String content = answerEditText.getText().toString();
        RetrofitClient.getInstance().getRequestService()
                .publishAnswer(
                        publishData.getQuestionId(),
                        publishData.generateRichContent(content),
                        publishData.generateVideoList(),
                        publishData.getFollowAnswerId())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(this) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        handlePublishResult((PublishResult) o);
                    }

                    public void handlePublishResult(PublishResult result) {
                        // On success the new answer's id is sent in the PublishOverEvent before
                        // the screen finishes.
                        publishing = false;
                        dismissProgressDialog();
                        showUploadFailText();
                        ToastUtils.showToast(PublishAnswerVideoActivity.this, "视频已经发布成功");
                        Event.PublishOverEvent event = new Event.PublishOverEvent();
                        event.answerId = result.getData().getId();
                        EventBus.getDefault().post(event);
                        finish();
                    }

                    @Override
                    public void onRequestError(int errorCode, String message) {
                        publishing = false;
                        dismissProgressDialog();
                        showUploadFailText();
                        showPublishFailed();
                        ToastUtils.showToast(PublishAnswerVideoActivity.this, message);
                    }

                    @Override
                    public void onError(Throwable e) {
                        publishing = false;
                        dismissProgressDialog();
                        showUploadFailText();
                        showPublishFailed();
                        ToastUtils.showToast(PublishAnswerVideoActivity.this, PublishAnswerVideoActivity.this.getResources().getString(R.string.server_error_please_try_later));
                    }
                });
    }

    private void showProgressDialog() {
        // A maximum of 100 matches uploadProgress, and the format puts the percent before the
        // label, as in "25%".
        progressDialog = ProgressDialogFragment.newInstance(100);
        progressDialog.setFormat("%s%%视频上传中...");
        progressDialog.show(getSupportFragmentManager(), "ProgressDialogFragment");
    }

    private void updateUploadProgress() {
        // Progress is pushed only while the dialog is showing; earlier updates are dropped.
        if (progressDialog != null
                && progressDialog.getDialog() != null
                && progressDialog.getDialog().isShowing()) {
            progressDialog.updateProgress(uploadProgress);
        }
    }

    private void dismissProgressDialog() {
        // If the dialog is not showing, the reference is kept, so a later call can still dismiss
        // it.
        if (progressDialog != null
                && progressDialog.getDialog() != null
                && progressDialog.getDialog().isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void showPublishFailed() {
        // Swaps the publish button for the layout that holds the cancel and retry buttons.
        publishButton.setVisibility(View.GONE);
        failLayout.setVisibility(View.VISIBLE);
    }

    private void updateWordCount() {
        // Above 20, the count is shown in red through HTML: 23 becomes "<font
        // color='#FF324C'>23</font>/20"; otherwise it is plain text such as "12/20".
        if (wordCount > 20) {
            String colorWordCount = "<font color='#FF324C'>" + wordCount + "</font>";
            String wordCountStr = colorWordCount + "/20";
            wordCountText.setText(Html.fromHtml(wordCountStr));
        } else {
            String wordCountStr = wordCount + "/20";
            wordCountText.setText(wordCountStr);
        }
    }

    public void showUploadFailText() {
        //通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The uri from the scan is broadcast again as a scan-file intent; before KitKat, a
            // media-mounted broadcast for the file is sent instead.
            String[] paths = {publishData.getPath()};
            // The fail label becomes visible from the scan callback, which may not run on the main
            // thread, so it is shown on the main thread.
            MediaScannerConnection.scanFile(this, paths, null, (path, uri) -> {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                sendBroadcast(mediaScanIntent);
                runOnUiThread(() -> uploadFailText.setVisibility(View.VISIBLE));
            });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(publishData.getPath()))));
            uploadFailText.setVisibility(View.VISIBLE);
        }
    }

    private void confirmAbandon() {
        // Only the last lambda deletes the video and finishes; the other action is null.
        DialogUtils.createContentDialog(this.context, "你确定放弃发布视频吗？", "取消", "确定", null, () -> {
            deleteLocalVideo();
            finish();
        });
    }

    private void deleteLocalVideo() {
        // The file is deleted only if it exists, and the path is rescanned either way so the media
        // store reflects the removal.
        File file = new File(publishData.getPath());
        if (file.exists()) {
            file.delete();
        }
        //通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = {publishData.getPath()};
            MediaScannerConnection.scanFile(this, paths, null, (path, uri) -> {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                sendBroadcast(mediaScanIntent);
            });
        } else {
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.fromFile(new File(publishData.getPath()))));
        }
    }
}
