/*
 * Drives a short-video recording screen built on the Tencent UGC recorder. The activity reads an
 * optional question from its intent, asks for camera and microphone permission, and starts a
 * camera preview into the video view once per resume. Taps on the record button and the recording
 * area move the session through start, pause, resume and confirm. The recorder's progress and
 * completion callbacks feed the progress bar and, on success, a processing dialog. The recording,
 * paused and recorderReady flags are shared by every handler and decide what each tap does, while
 * setUiState switches the visible controls between the idle, recording and dialog layouts.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.ui.dialog.RecordBeautyDialogFragment;
import com.evrovan.groupwenwen.ui.fragment.VideoProcessProgressDialog;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.FileUtils;
import com.evrovan.groupwenwen.view.RecordProgressView;
import com.evrovan.groupwenwen.view.record.BeautySettingPannel;
import com.evrovan.luedong.ui.fragment.SelectQuestionFragment;
import com.tencent.liteav.basic.log.TXCLog;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.ugc.TXRecordCommon;
import com.tencent.ugc.TXUGCRecord;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * A single activity acts as click, touch, gesture, scale, beauty-panel, recorder and permission
 * listener, so every callback routes to the one recorder field and the shared state flags below.
 */
public class ShortVideoRecordActivity extends BaseActivity
        implements GestureDetector.OnGestureListener, ScaleGestureDetector.OnScaleGestureListener,
        View.OnClickListener, View.OnTouchListener, BeautySettingPannel.IOnBeautyParamsChangeListener,
        TXRecordCommon.ITXVideoRecordListener, EasyPermissions.PermissionCallbacks {

    protected TXCloudVideoView videoView;
    protected TextView confirmButton;
    protected RelativeLayout recordLayout;
    protected RecordProgressView progressView;
    protected TextView deleteLastButton;
    protected RadioGroup speedGroup;
    /**
     * Filled from the intent in parseIntent; questionTitle and questionId can later be replaced by
     * a pick in the question selection fragment and are forwarded to the gallery screen.
     */
    public String questionTitle;
    public String questionId;
    public String answerId;
    public boolean switchQuestion;
    /**
     * Created on the first tap of the more-question button and reused on later taps, so its
     * selection callback is set only once.
     */
    SelectQuestionFragment questionFragment;

    /**
     * Time of the last accepted tap on the record button or recording area, used for a 200 ms
     * double-tap guard and for the 3 s "no data yet" check in handleRecordingAreaClick.
     */
    private long lastActionTime;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Zoom as a fraction from 0 to 1 of the camera's maximum zoom, kept across pinch gestures so
     * that each new pinch continues from the current zoom.
     */
    private float zoomLevel;
    /**
     * Scale factor seen at the previous onScale call, so that only the change since then is added
     * to zoomLevel.
     */
    private float lastScaleFactor;

    private TextView switchCameraButton;
    private TextView selectLocalButton;
    private TextView filterButton;
    private TextView beautyButton;
    private RelativeLayout recordingArea;
    private View borderView;
    private ImageView startRecordButton;
    private LinearLayout renderArea;
    private ImageView backButton;

    private TextView questionText;
    private ImageView moreQuestionButton;
    private RelativeLayout questionLayout;
    /**
     * Set to true by the first progress callback after a start or resume, and reset on each start
     * and resume.
     */
    private boolean hasRecordedData = false;
    /**
     * True only when the intent carries neither a title nor an id; the question bar is then kept
     * invisible in every UI state.
     */
    private boolean noQuestion;

    private VideoProcessProgressDialog processDialog;


    private TXUGCRecord recorder;
    /**
     * recording stays true from a successful startRecord until stopRecording or a failed
     * completion; paused marks a session that is open but not capturing.
     */
    private boolean recording = false;
    /**
     * Guards startCamera so the preview starts once; onPause and releaseRecorder clear it so the
     * next resume starts the preview again.
     */
    private boolean recorderReady = false;

    /**
     * Sent as isFront in the preview config and flipped by the switch-camera button even before a
     * recorder exists.
     */
    private boolean frontCamera = true;

    /**
     * Holds the last chosen beauty and filter values; startCamera reapplies them so that a preview
     * restarted after onPause keeps the user's settings.
     */
    public BeautySettingPannel.BeautyParams beautyParams
            = new BeautySettingPannel.BeautyParams();

    private boolean paused = false;
    private int aspectRatio = 0;

    /**
     * Recomputed from the display rotation in initPresenter and passed to the recorder in
     * startCamera; renderRotation is always reset to 0 there.
     */
    private int homeOrientation = 1;
    private int renderRotation = 0;

    // 录制速度相关变量
    private int recordSpeed = 2;

    /**
     * Set in onBeautyParamsChange to 2, 3 or 4 after a single level change, 0 after a reset and 1
     * after all three levels are restored together.
     */
    public int beautyStep = 1;

    /**
     * Stored in onRecordComplete; showProcessDialog reads its video and cover paths, so it must be
     * set before that dialog opens.
     */
    private TXRecordCommon.TXRecordResult recordResult;
    private long recordedDuration;
    /**
     * Both are created on first use in requestAudioFocus; the same listener instance is later
     * handed to abandonAudioFocus.
     */
    private AudioManager audioManager;
    private AudioManager.OnAudioFocusChangeListener focusListener;

    private static final int REQUEST_CODE_VIDEO_PERM = 101;
    /**
     * Compared in onActivityResult to detect the return from the app settings screen opened by the
     * settings dialog in onPermissionsDenied.
     */
    private static final int REQUEST_CODE_SETTINGS_SCREEN = 16061;
    /**
     * Camera and microphone are both needed; the same pair is requested on resume and again after
     * a non-permanent denial.
     */
    private final String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features and flags are set before super.onCreate and setContentView, because
        // requestWindowFeature throws once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_record);
        // parseIntent must run before initViews, which reads questionTitle, switchQuestion and
        // noQuestion to set up the question bar.
        parseIntent();
        initViews();
    }

    /**
     * With a null intent every field keeps its default, so noQuestion stays false; the extra keys
     * must match the ones the gallery launch below writes.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            questionTitle = intent.getStringExtra("key_record_question_title");
            questionId = intent.getStringExtra("key_reocrd_question_id");
            answerId = intent.getStringExtra("key_reocrd_answer_id");
            switchQuestion = intent.getBooleanExtra("key_record_switch_question", false);
            // For example a missing title with an empty id gives noQuestion true, while any
            // non-empty title or id shows the bar.
            if (TextUtils.isEmpty(questionTitle) && TextUtils.isEmpty(questionId)) {
                noQuestion = true;
            } else {
                noQuestion = false;
            }
        }
    }

    /**
     * Called from onResume, onPermissionsGranted and onActivityResult; the recorderReady check
     * makes repeated calls do nothing until onPause clears the flag.
     */
    private void startCamera() {
        if (!recorderReady) {
            recorderReady = true;
        } else {
            return;
        }
        // The recorder comes from getInstance with the application object, and the listener is
        // registered again on each start so callbacks reach this activity.
        recorder = TXUGCRecord.getInstance(TinkerApplicationLike.getApplicationLike().getApplication());
        recorder.setVideoRecordListener(this);

        recorder.setHomeOrientation(homeOrientation);
        recorder.setRenderRotation(renderRotation);

        TXRecordCommon.TXUGCSimpleConfig simpleConfig = new TXRecordCommon.TXUGCSimpleConfig();
        // The 3000 ms minimum and 30000 ms maximum match the limits given to the progress bar in
        // initViews.
        simpleConfig.videoQuality = 1;
        simpleConfig.minDuration = 3000;
        simpleConfig.maxDuration = 30000;
        simpleConfig.isFront = frontCamera;
        simpleConfig.needEdit = true;
        // Speed, aspect ratio, beauty depth and filter are pushed on every preview start, so
        // changes made while no recorder existed still take effect.
        recorder.setRecordSpeed(recordSpeed);
        recorder.startCameraSimplePreview(simpleConfig, videoView);
        recorder.setAspectRatio(aspectRatio);
        recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel, beautyParams.whiteLevel, beautyParams.ruddyLevel);
        recorder.setFilter(beautyParams.filterBitmap);
    }

    private void initViews() {
        videoView = findViewById(R.id.video_view);
        // The confirm and back buttons use ids from another module's R class, and onClick compares
        // against those same ids.
        confirmButton = findViewById(com.evrovan.luedong.R.id.btn_confirm);
        recordLayout = findViewById(R.id.record_layout);
        deleteLastButton = findViewById(R.id.tv_delete_last);
        progressView = findViewById(R.id.record_progress_view);
        speedGroup = findViewById(R.id.rg_record_speed);

        switchCameraButton = findViewById(R.id.tv_switch_camera);
        switchCameraButton.setOnClickListener(this);

        deleteLastButton.setOnClickListener(this);

        backButton = findViewById(com.evrovan.luedong.R.id.iv_back);
        backButton.setOnClickListener(this);

        selectLocalButton = findViewById(R.id.tv_select_local);
        selectLocalButton.setOnClickListener(this);

        filterButton = findViewById(R.id.tv_filter);
        filterButton.setOnClickListener(this);
        beautyButton = findViewById(R.id.tv_beauty);
        beautyButton.setOnClickListener(this);

        borderView = findViewById(R.id.border_view);
        recordingArea = findViewById(R.id.rl_recording_area);
        recordingArea.setOnClickListener(this);

        startRecordButton = findViewById(R.id.iv_start_record);
        startRecordButton.setOnClickListener(this);

        // The mask view takes all touches and feeds the gesture detectors used for tap-to-focus
        // and pinch zoom.
        findViewById(R.id.mask).setOnTouchListener(this);

        confirmButton.setOnClickListener(this);

        renderArea = findViewById(R.id.ll_render_area);

        questionText = findViewById(R.id.question_tv);
        questionText.setText(questionTitle);
        moreQuestionButton = findViewById(R.id.iv_more_question);
        moreQuestionButton.setOnClickListener(this);
        // When switching questions is off, the more button is removed and the text gets a fixed
        // right margin so it does not leave a gap for the hidden icon.
        if (switchQuestion) {
            moreQuestionButton.setVisibility(View.VISIBLE);
        } else {
            moreQuestionButton.setVisibility(View.GONE);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) questionText.getLayoutParams();
            rl.rightMargin = getResources().getDimensionPixelSize(R.dimen.length_12);
            questionText.setLayoutParams(rl);
        }
        questionLayout = findViewById(R.id.question_rl);
        if (noQuestion) {
            questionLayout.setVisibility(View.INVISIBLE);
        } else {
            questionLayout.setVisibility(View.VISIBLE);
        }

        videoView.enableHardwareDecode(true);

        gestureDetector = new GestureDetector(this, this);
        scaleGestureDetector = new ScaleGestureDetector(this, this);

        // The normal button is checked before the listener is attached, so this initial check does
        // not call the listener, and recordSpeed keeps its default of 2.
        RadioButton normalSpeed = findViewById(R.id.rb_normal);
        normalSpeed.setChecked(true);

        speedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_slowest:
                        recordSpeed = 0;
                        break;
                    case R.id.rb_slow:
                        recordSpeed = 1;
                        break;
                    case R.id.rb_normal:
                        recordSpeed = 2;
                        break;
                    case R.id.rb_fast:
                        recordSpeed = 3;
                        break;
                    case R.id.rb_fastest:
                        recordSpeed = 4;
                        break;
                }
                // With no recorder yet, only the field changes, and startCamera applies it later.
                if (recorder != null) {
                    recorder.setRecordSpeed(recordSpeed);
                }
            }
        });

        // Both values are in milliseconds and match the recorder config.
        progressView.setMaxDuration(30000);
        progressView.setMinDuration(3000);
    }

    @Override
    protected void onPause() {
        // Stopping the preview and clearing recorderReady lets onResume start it again; an active
        // capture is paused so the open session can resume later.
        super.onPause();
        TXCLog.i("RecordActivity", "onPause");
        if (recorder != null) {
            recorder.setVideoProcessListener(null);
            recorder.stopCameraPreview();
            recorderReady = false;
        }

        if (recording && !paused) {
            pauseRecording();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TXCLog.i("RecordActivity", "onResume");
        // Without both permissions the preview is not started here; it starts from
        // onPermissionsGranted once the user grants them.
        if (hasPermissions()) {
            startCamera();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "请授予应用运行所需基本权限, 否则应用将无法正常运行!",
                    REQUEST_CODE_VIDEO_PERM,
                    permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 把申请权限的回调交由EasyPermissions处理
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial can only be undone in system settings, so the settings dialog is
        // shown; otherwise the request repeats until it is granted or permanently denied.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setTitle("授权请求")
                    .setPositiveButton("现在设置")
                    .setRationale("请授予应用运行所需基本权限, 否则应用将无法正常运行!")
                    .build().show();
        } else {
            EasyPermissions.requestPermissions(
                    this,
                    "请授予应用运行所需基本权限, 否则应用将无法正常运行!",
                    REQUEST_CODE_VIDEO_PERM,
                    permissions);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both permissions are checked again after returning from settings, because the user may
        // have granted neither.
        if (requestCode == REQUEST_CODE_SETTINGS_SCREEN) {
            String[] params = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
            if (EasyPermissions.hasPermissions(ShortVideoRecordActivity.this, params)) {
                startCamera();
            }
        }
    }

    private boolean hasPermissions() {
        return EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any handler that reads beautyParams must not run after this point.
        beautyParams = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation is recomputed before super so that the recorder gets the new home
        // orientation, and an active capture is paused across the change.
        initPresenter();
        super.onConfigurationChanged(newConfig);
        if (recording && !paused) {
            pauseRecording();
        }
    }

    /**
     * Maps display rotation to the recorder's home orientation: ROTATION_0 gives 1, ROTATION_90
     * gives 0, ROTATION_180 gives 3 and ROTATION_270 gives 2. For example a device turned to
     * ROTATION_90 sends 0.
     */
    protected void initPresenter() {
        Display display = getWindowManager().getDefaultDisplay();
        int screenOrientation = display.getRotation();
        renderRotation = 0;
        homeOrientation = 1;
        switch (screenOrientation) {
            case Surface.ROTATION_0:
                homeOrientation = 1;
                break;
            case Surface.ROTATION_90:
                homeOrientation = 0;
                break;
            case Surface.ROTATION_180:
                homeOrientation = 3;
                break;
            case Surface.ROTATION_270:
                homeOrientation = 2;
                break;
        }
        // Only pushed when a recorder exists; otherwise startCamera applies the stored values.
        if (recorder != null) {
            recorder.setHomeOrientation(homeOrientation);
            recorder.setRenderRotation(renderRotation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back: {
                handleBack();
                break;
            }
            case com.evrovan.luedong.R.id.btn_confirm: {
                confirmRecord();
                break;
            }
            case R.id.tv_filter: {
                // The filter dialog opens with the current filter name and reports changes to
                // onBeautyParamsChange; state 2 hides the controls while it is open, and its
                // dismiss callback restores state 0.
                RecordBeautyDialogFragment beautyDialogFragment = RecordBeautyDialogFragment.newFilterInstance(beautyParams.filterName);
                beautyDialogFragment.setParamsListener(this);
                beautyDialogFragment.show(getSupportFragmentManager(), "filter");
                beautyDialogFragment.setDismissListener(new RecordBeautyDialogFragment.BeautyDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        setUiState(0);
                    }
                });
                setUiState(2);
                break;
            }
            case R.id.tv_beauty: {
                // The beauty dialog is seeded with the three current levels, so reopening it shows
                // the last chosen values.
                RecordBeautyDialogFragment beautyDialogFragment = RecordBeautyDialogFragment.newBeautyInstance(beautyParams.beautyLevel, beautyParams.whiteLevel, beautyParams.ruddyLevel);
                beautyDialogFragment.setParamsListener(this);
                beautyDialogFragment.show(getSupportFragmentManager(), "beauty");
                beautyDialogFragment.setDismissListener(new RecordBeautyDialogFragment.BeautyDialogDismissListener() {
                    @Override
                    public void onDialogDismiss() {
                        setUiState(0);
                    }
                });
                setUiState(2);
                break;
            }
            case R.id.rl_recording_area: {
                handleRecordingAreaClick();
                break;
            }
            case R.id.iv_more_question: {
                if (questionFragment == null) {
                    questionFragment = new SelectQuestionFragment();
                    questionFragment.setSelectedId(questionId);
                    // A null selection is ignored; otherwise the title, the id as a string and the
                    // visible text are all updated.
                    questionFragment.setCallback(question -> {
                        if (question != null) {
                            questionTitle = question.getTitle();
                            questionId = String.valueOf(question.getId());
                            questionText.setText(questionTitle);
                        }
                    });
                }
                questionFragment.show(getSupportFragmentManager(), "selectQuestion");
                break;
            }
            case R.id.tv_switch_camera: {
                // The flag flips even when no recorder exists, and the next startCamera then uses
                // it as isFront.
                frontCamera = !frontCamera;
                if (recorder != null) {
                    TXCLog.i("RecordActivity", "switchCamera = " + frontCamera);
                    recorder.switchCamera(frontCamera);
                }
                break;
            }
            case R.id.iv_start_record: {
                toggleRecord();
                break;
            }
            case R.id.tv_select_local: {
                // The same question extras are forwarded under the same keys so the gallery gets
                // the current, possibly re-selected, question; finish then closes this screen.
                Intent intent = new Intent(this, GalleryActivity.class);
                intent.putExtra("is_video", true);
                intent.putExtra("key_reocrd_question_id", questionId);
                intent.putExtra("key_record_question_title", questionTitle);
                intent.putExtra("key_reocrd_answer_id", answerId);
                intent.putExtra("key_record_switch_question", switchQuestion);
                startActivity(intent);
                finish();
                break;
            }
            case R.id.tv_delete_last: {
                deleteLastPart();
                break;
            }
        }
    }

    /**
     * Requires at least 3000 ms of recorded parts. For example 2500 ms shows the "too short"
     * toast, while 3200 ms stops the recorder, whose result then arrives in onRecordComplete.
     */
    private void confirmRecord() {
        if (recorder == null || recorder.getPartsManager().getDuration() < 3 * 1000) {
            ToastUtils.showToastOnMainThread("时间太短了，再拍一会");
        } else {
            stopRecording();
        }
    }

    /**
     * Only allowed when not capturing. After the last part is removed, the buttons swap so that
     * with zero parts left the select-local button comes back.
     */
    private void deleteLastPart() {
        if (!recording || paused) {
            DialogUtils.createPlainDialog(this, "确定删除上一段视频吗？", "取消", "确定",
                    null, new DialogUtils.OnNegativeClickListenerInterface() {
                        @Override
                        public void onClick() {
                            progressView.deleteLastPart();
                            recorder.getPartsManager().deleteLastPart();
                            if ((recorder.getPartsManager().getPartsPathList()).size() == 0) {
                                selectLocalButton.setVisibility(View.VISIBLE);
                                deleteLastButton.setVisibility(View.GONE);
                            } else {
                                selectLocalButton.setVisibility(View.GONE);
                                deleteLastButton.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }

    /**
     * Taps within 200 ms of the last accepted one are dropped. A first tap starts the session, and
     * a tap while paused restarts or resumes it. A tap during capture does nothing, because
     * pausing goes through the recording area.
     */
    private void toggleRecord() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastActionTime < 200) {
            return;
        }

        if (!recording) {
            startRecording();
        } else if (paused) {
            // 如果删光了所有视频，需要重新开始录制
            if (recorder.getPartsManager().getPartsPathList().size() == 0) {
                startRecording();
            } else
            // 否则，继续录制
            {
                resumeRecording();
            }
        }
        lastActionTime = curTime;
    }

    /**
     * Pauses only an active capture. If no progress has arrived and less than 3 s have passed
     * since the last accepted tap, it refuses and leaves lastActionTime unchanged. For example a
     * tap 1.5 s after start with no progress shows a toast.
     */
    private void handleRecordingAreaClick() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastActionTime < 200) {
            return;
        }
        if (recording && !paused) {
            if (!hasRecordedData && curTime - lastActionTime < 3000) {
                Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                        "别着急，还没有录制数据", Toast.LENGTH_SHORT).show();
                return;
            }
            pauseRecording();
        }
        lastActionTime = curTime;
    }

    private void resumeRecording() {
        if (recorder != null) {
            // A non-zero return is logged. Only -4 and -1 get a toast, and the flags and UI stay
            // as they were.
            int ret = recorder.resumeRecord();
            if (ret != 0) {
                TXCLog.i("RecordActivity", "resumeRecord, startResult = " + ret);

                if (ret == -4) {
                    Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                            "别着急，画面还没出来", Toast.LENGTH_SHORT).show();
                } else if (ret == -1) {
                    Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                            "还有录制的任务没有结束", Toast.LENGTH_SHORT).show();
                }
            } else {
                // The delete button is disabled while capturing and enabled again by
                // pauseRecording, so parts are only removed between captures.
                deleteLastButton.setEnabled(false);
                paused = false;
                requestAudioFocus();
                hasRecordedData = false;
                setUiState(1);
            }
        }
    }

    private void pauseRecording() {
        // paused is set first, so progress callbacks that arrive after this are dropped by
        // onRecordProgress.
        paused = true;
        deleteLastButton.setEnabled(true);
        progressView.pause();
        if (recorder != null) {
            recorder.pauseRecord();
        }
        abandonAudioFocus();
        setUiState(0);
    }

    /**
     * Both flags are cleared here; the final files are reported later through onRecordComplete.
     */
    private void stopRecording() {
        if (recorder != null) {
            recorder.stopRecord();
        }
        recording = false;
        paused = false;
        abandonAudioFocus();
        setUiState(0);
    }

    /**
     * Creates the recorder on demand with the application context, then starts a session whose
     * cover path is the video path with ".mp4" replaced by ".jpg", for example "x/a.mp4" becomes
     * "x/a.jpg".
     */
    private void startRecording() {
        if (recorder == null) {
            recorder = TXUGCRecord.getInstance(this.getApplicationContext());
        }

        String customVideoPath = FileUtils.getVideoRecordPath();
        String customCoverPath = customVideoPath.replace(".mp4", ".jpg");
        String customTempDir = FileUtils.getVideoPartsDir();

        int ret = recorder.startRecord(customVideoPath, customTempDir, customCoverPath);
        // Each known negative code shows its own toast; any other non-zero code fails without a
        // message and leaves the flags unchanged.
        if (ret != 0) {
            if (ret == -4) {
                Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                        "别着急，画面还没出来", Toast.LENGTH_SHORT).show();
            } else if (ret == -1) {
                Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                        "还有录制的任务没有结束", Toast.LENGTH_SHORT).show();
            } else if (ret == -2) {
                Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                        "传入的视频路径为空", Toast.LENGTH_SHORT).show();
            } else if (ret == -3) {
                Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                        "版本太低", Toast.LENGTH_SHORT).show();
            } else if (ret == -5) {
                Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(),
                        "licence校验失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            // On success the session state is set the same way as on resume, plus recording
            // becomes true.
            deleteLastButton.setEnabled(false);
            recording = true;
            paused = false;
            requestAudioFocus();
            hasRecordedData = false;
            setUiState(1);
        }
    }

    /**
     * 0 is idle or paused with full controls, 1 is capturing with a blinking border only, and 2
     * hides everything while a beauty dialog is open. In state 0, the delete and select-local
     * buttons swap depending on whether any duration is recorded, and stay untouched when there is
     * no recorder.
     */
    private void setUiState(int type) {
        switch (type) {
            case 0: {
                backButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.VISIBLE);
                renderArea.setVisibility(View.VISIBLE);

                clearBlinkAnimation();
                recordingArea.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.VISIBLE);
                if (!noQuestion) {
                    questionLayout.setVisibility(View.VISIBLE);
                } else {
                    questionLayout.setVisibility(View.INVISIBLE);
                }
                if (recorder != null) {
                    if (recorder.getPartsManager().getDuration() > 0) {
                        deleteLastButton.setVisibility(View.VISIBLE);
                        selectLocalButton.setVisibility(View.INVISIBLE);
                    } else {
                        deleteLastButton.setVisibility(View.INVISIBLE);
                        selectLocalButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            case 1: {
                backButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                renderArea.setVisibility(View.INVISIBLE);

                recordingArea.setVisibility(View.VISIBLE);
                startBlinkAnimation();
                recordLayout.setVisibility(View.INVISIBLE);
                if (!noQuestion) {
                    questionLayout.setVisibility(View.INVISIBLE);
                } else {
                    questionLayout.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case 2: {
                backButton.setVisibility(View.INVISIBLE);
                confirmButton.setVisibility(View.INVISIBLE);
                renderArea.setVisibility(View.INVISIBLE);

                clearBlinkAnimation();
                recordingArea.setVisibility(View.INVISIBLE);
                recordLayout.setVisibility(View.INVISIBLE);
                questionLayout.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    private void startBlinkAnimation() {
        // Fades the border from opaque to clear over 500 ms and back again, repeating forever
        // until clearBlinkAnimation is called in state 0 or 2.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(500);
        alphaAnimation.setRepeatCount(Animation.INFINITE); // 循环次数
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        borderView.startAnimation(alphaAnimation);
    }

    private void clearBlinkAnimation() {
        borderView.clearAnimation();
    }

    /**
     * Reads recordResult, so it may only be called after a successful onRecordComplete.
     */
    private void showProcessDialog() {
        processDialog = VideoProcessProgressDialog.newInstance(1,
                6500, 3, recordResult.videoPath, recordResult.coverPath);
        processDialog.show(getSupportFragmentManager(), "Video");
    }

    /**
     * Closes the processing dialog if it is open, frees the recorder and ends the activity; the
     * dialog field is cleared so it cannot be dismissed twice.
     */
    public void releaseAndExit() {
        if (processDialog != null) {
            processDialog.dismiss();
            processDialog = null;
        }
        releaseRecorder();
        finish();
    }

    @Override
    public void onRecordEvent(int i, Bundle bundle) {
        TXCLog.d("RecordActivity", "onRecordEvent event id = " + i);
        switch (i) {
            case 3: {
                Toast.makeText(this, "摄像头打开失败，请检查权限", Toast.LENGTH_SHORT).show();
                break;
            }
            case 4: {
                Toast.makeText(this, "麦克风打开失败，请检查权限", Toast.LENGTH_SHORT).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRecordProgress(long l) {
        if (progressView != null && !paused) {
            progressView.setProgress((int) l);
            hasRecordedData = true;
        }
    }

    @Override
    public void onRecordComplete(TXRecordCommon.TXRecordResult txRecordResult) {
        recordResult = txRecordResult;
        TXCLog.i("RecordActivity", "onRecordComplete, result retCode = " + txRecordResult.retCode
                + ", descMsg = " + txRecordResult.descMsg
                + ", videoPath = " + txRecordResult.videoPath
                + ", coverPath = " + txRecordResult.coverPath);
        // A negative retCode ends the session and shows the recorder's description; the parts are
        // kept in that case.
        if (recordResult.retCode < 0) {
            recording = false;
            Toast.makeText(TinkerApplicationLike.getApplicationLike().getApplication(), "录制失败，原因：" + recordResult.descMsg, Toast.LENGTH_SHORT).show();
        } else {
            // The duration must be read before deleteAllParts runs on the next lines.
            recordedDuration = recorder.getPartsManager().getDuration();
            if (recorder != null) {
                recorder.getPartsManager().deleteAllParts();
            }
            // stopRecording has already cleared paused, so this normally runs and returns the UI
            // to state 0 before the dialog opens.
            if (!paused) {
                pauseRecording();
            }

            showProcessDialog();
        }
    }

    /**
     * The manager and listener are created once and reused, so abandonAudioFocus can release the
     * same registration; exceptions are printed and swallowed.
     */
    private void requestAudioFocus() {
        if (audioManager == null) {
            audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (focusListener == null) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    try {
                        TXCLog.i("RecordActivity", "requestAudioFocus, onAudioFocusChange focusChange = " + focusChange);
                        // Permanent loss, transient loss and any other change except a full gain,
                        // such as ducking, all pause the capture.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            pauseRecording();
                        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                            pauseRecording();
                        } else if (focusChange != AudioManager.AUDIOFOCUS_GAIN) {
                            pauseRecording();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        try {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if focus was never requested, because the manager and listener are still null.
     */
    private void abandonAudioFocus() {
        try {
            if (audioManager != null && focusListener != null) {
                audioManager.abandonAudioFocus(focusListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams params, int key) {
        switch (key) {
            case 1:
                beautyParams.beautyLevel = params.beautyLevel;
                beautyStep = 2;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel,
                            beautyParams.whiteLevel, beautyParams.ruddyLevel);
                }
                break;
            case 2:
                beautyParams.whiteLevel = params.whiteLevel;
                beautyStep = 3;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel,
                            beautyParams.whiteLevel, beautyParams.ruddyLevel);
                }
                break;
            case 5:
                beautyParams.filterBitmap = params.filterBitmap;
                beautyParams.filterName = params.filterName;
                if (recorder != null) {
                    recorder.setFilter(params.filterBitmap);
                }
                break;
            case 9:
                beautyParams.beautyStyle = params.beautyStyle;
                if (recorder != null) {
                    recorder.setBeautyStyle(params.beautyStyle);
                }
                break;
            case 10:
                beautyParams.ruddyLevel = params.ruddyLevel;
                beautyStep = 4;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel,
                            beautyParams.whiteLevel, beautyParams.ruddyLevel);
                }
                break;
            case 17:
                beautyParams.beautyLevel = 0;
                beautyParams.whiteLevel = 0;
                beautyParams.ruddyLevel = 0;
                beautyStep = 0;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel,
                            beautyParams.whiteLevel, beautyParams.ruddyLevel);
                }
                break;
            case 18:
                beautyParams.beautyLevel = params.beautyLevel;
                beautyParams.whiteLevel = params.whiteLevel;
                beautyParams.ruddyLevel = params.ruddyLevel;
                beautyStep = 1;
                if (recorder != null) {
                    recorder.setBeautyDepth(beautyParams.beautyStyle, beautyParams.beautyLevel,
                            beautyParams.whiteLevel, beautyParams.ruddyLevel);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.mask) {
            if (event.getPointerCount() >= 2) {
                scaleGestureDetector.onTouchEvent(event);
            } else if (event.getPointerCount() == 1) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false here does not stop later taps, since onTouch itself returns true and
        // keeps getting the events.
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Focuses the camera at the tap position in the mask's coordinates.
        if (recorder != null) {
            recorder.setFocusPostion(e.getX(), e.getY());
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (recorder == null) {
            return false;
        }
        int cameraZoomMaxRatio = recorder.getMaxZoom();
        // A maximum zoom of 0 means the camera cannot zoom, so the gesture is ignored.
        if (cameraZoomMaxRatio == 0) {
            TXCLog.i("RecordActivity", "camera not support zoom");
            return false;
        }

        zoomLevel = zoomLevel + (detector.getScaleFactor() - lastScaleFactor);
        lastScaleFactor = detector.getScaleFactor();

        if (zoomLevel < 0) {
            zoomLevel = 0;
        }
        if (zoomLevel > 1) {
            zoomLevel = 1;
        }
        int zoom = Math.round(zoomLevel * cameraZoomMaxRatio);
        recorder.setZoom(zoom);

        // Returning false keeps the detector measuring the factor from the gesture start, which
        // the difference against lastScaleFactor above depends on.
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Records the starting factor so the first onScale adds only real change; returning true
        // lets the gesture continue.
        lastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Stops the preview, detaches the listener, deletes all parts and releases the recorder. The
     * field is nulled and recorderReady cleared so a later startCamera gets a fresh instance.
     */
    private void releaseRecorder() {
        if (progressView != null) {
            progressView.release();
        }
        if (recorder != null) {
            recorder.stopCameraPreview();
            recorder.setVideoRecordListener(null);
            recorder.getPartsManager().deleteAllParts();
            recorder.release();
            recorder = null;
            recorderReady = false;
        }
        abandonAudioFocus();
    }

    /**
     * When not recording, it frees the recorder and exits. During capture the first press only
     * pauses, and while paused it asks for confirmation, because leaving discards the recorded
     * parts.
     */
    private void handleBack() {
        if (!recording) {
            releaseRecorder();
            finish();
        } else if (!paused) {
            pauseRecording();
        } else {
            DialogUtils.createCenteredDialog(this, "离开将无法保存，你确定离开吗？", "取消",
                    "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {
                        @Override
                        public void onClick() {
                            if (!paused && recorder != null) {
                                recorder.pauseRecord();
                            }
                            releaseRecorder();
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }
}
