/*
 * Runs the edit step for a recorded or imported short video: it previews the video through the
 * shared TCVideoEditerWrapper, lets the user apply a filter or motion effects, and starts
 * generation. onCreate takes the editer and the video info from the wrapper singleton and finishes
 * at once if either is missing. Otherwise it sets the cut range to the full duration, reads the
 * extras, binds views, registers a call-state listener and starts the preview. The activity
 * detaches as a preview listener while the effect fragment is shown, when paused and on destroy,
 * and re-attaches afterwards. Leaving through the exit dialog or after a publish event deletes the
 * source file on the disk I/O executor.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.Event;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.ui.dialog.RecordBeautyDialogFragment;
import com.evrovan.groupwenwen.ui.dialog.VideoGenerateProgressDailog;
import com.evrovan.groupwenwen.ui.fragment.MotionEffectFragment;
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.FileUtils;
import com.evrovan.groupwenwen.view.record.BeautySettingPannel;
import com.evrovan.groupwenwen.view.record.ColorfulProgress;
import com.evrovan.luedong.R;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShortVideoEditActivity extends BaseActivity implements TCVideoEditerWrapper.TXVideoPreviewListenerWrapper, BeautySettingPannel.IOnBeautyParamsChangeListener{

    private static final String TAG = "ShortVideoEditActivity";

    /**
     * Resolution and bit rate come from the launch extras and are -1 and 0 when absent.
     */
    public int resolution = -1;
    public int bitRate;
    private int sourceType;
    private String videoPath;
    public String coverPath;
    public String questionTitle;
    public String questionId;
    public String answerId;
    /**
     * isSwitchQuestion is passed back when the recorder is reopened; isFromLocal decides whether
     * confirming exit just closes the screen or returns to recording.
     */
    private boolean isSwitchQuestion;
    private boolean isFromLocal;

    /**
     * Hold copies of the marks and operations last given to updateMarkInfos and
     * updateEffectOperates; both are null until the first call.
     */
    public List<ColorfulProgress.MarkInfo> markInfos;
    public List<MotionEffectFragment.EffectOperate> effectOperates;

    private ImageView backButton;
    private TextView confirmButton;
    private TextView questionTextView;
    private TextView filterButton;
    private TextView effectButton;
    private FrameLayout videoAreaLayout;
    private RelativeLayout questionLayout;
    private FrameLayout effectContainer;

    private long duration;

    private TCVideoEditerWrapper editerWrapper;
    private TXVideoEditer videoEditer;

    private TXPhoneStateListener phoneStateListener;
    private MotionEffectFragment effectFragment;
    public KeyguardManager keyguardManager;

    /**
     * The filter dialog receives this name as its current selection; it is replaced whenever
     * operation type 5 arrives.
     */
    private String filterName = "无";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title feature are set before setContentView, because
        // requestWindowFeature must be called before content is added.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);//点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//保持常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(com.evrovan.groupwenwen.R.layout.activity_short_video_edit);
        // The listener is registered before the state check, so even on the early-finish path
        // onDestroy still removes it and clears the wrapper.
        editerWrapper = TCVideoEditerWrapper.getInstance();
        editerWrapper.addPreviewListener(this);
        videoEditer = editerWrapper.getEditer();
        if (videoEditer == null || editerWrapper.getTXVideoInfo() == null){
            ToastUtils.showToastOnMainThread("状态异常，结束编辑");
            finish();
            return;
        }

        duration = editerWrapper.getTXVideoInfo().duration;
        // The full length is the initial cut, so playback after the effect panel closes runs from
        // 0 to duration unless the range is changed elsewhere.
        editerWrapper.setCutRange(0L, duration);
        // Extras load before bindViews, which reads questionTitle and questionId. The preview
        // starts after bindViews because it renders into videoAreaLayout.
        loadIntentExtras();
        bindViews();
        listenPhoneState();
        startPreview();
        // resumeEditing reads this field; onResume runs only after onCreate completes, so the
        // field is set by then.
        keyguardManager = (KeyguardManager) TinkerApplicationLike.getApplicationLike().getApplication().getSystemService(Context.KEYGUARD_SERVICE);
    }

    private void loadIntentExtras() {
        Intent intent = getIntent();
        if(intent != null){
            resolution = intent.getIntExtra("resolution", -1);
            bitRate = intent.getIntExtra("record_config_bite_rate", 0);
            // An absent extra keeps its default: type 4, null for the strings, false for both
            // flags.
            sourceType = intent.getIntExtra("type", 4);
            videoPath = intent.getStringExtra("key_video_editer_path");
            coverPath = intent.getStringExtra("coverpath");
            questionTitle = intent.getStringExtra("key_record_question_title");
            questionId = intent.getStringExtra("key_reocrd_question_id");
            answerId = intent.getStringExtra("key_reocrd_answer_id");
            isSwitchQuestion = intent.getBooleanExtra("key_record_switch_question", false);
            isFromLocal = intent.getBooleanExtra("key_record_from_local", false);
        }
    }

    /**
     * Attaches the editer's output to videoAreaLayout with render mode 2. It is called at start
     * and again when the effect panel closes, and playback must then be started separately.
     */
    private void startPreview() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = videoAreaLayout;
        param.renderMode = 2;
        videoEditer.initWithPreview(param);
    }


    private void bindViews() {
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        // Ids come from both com.evrovan.luedong.R and com.evrovan.groupwenwen.R, and the switch below
        // matches each against its own class.
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(clickListener);
        questionTextView = findViewById(com.evrovan.groupwenwen.R.id.question_tv);
        questionTextView.setText(questionTitle);
        filterButton = findViewById(com.evrovan.groupwenwen.R.id.tv_filter);
        filterButton.setOnClickListener(clickListener);
        effectButton = findViewById(com.evrovan.groupwenwen.R.id.tv_effect);
        effectButton.setOnClickListener(clickListener);
        videoAreaLayout = findViewById(com.evrovan.groupwenwen.R.id.fl_video_area);
        questionLayout = findViewById(com.evrovan.groupwenwen.R.id.question_rl);
        // The question bar is made invisible, keeping its space, only when both the question id
        // and the title are empty.
        if (TextUtils.isEmpty(questionId) && TextUtils.isEmpty(questionTitle)){
            questionLayout.setVisibility(View.INVISIBLE);
        }else{
            questionLayout.setVisibility(View.VISIBLE);
        }
        effectContainer = findViewById(com.evrovan.groupwenwen.R.id.fl_container);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_back:
                    showExitDialog();
                    break;
                case R.id.btn_confirm:
                    generateVideo();break;
                // The filter dialog hides the bottom bar while open and restores it on dismiss.
                // The chosen filter comes back through onBeautyParamsChange.
                case com.evrovan.groupwenwen.R.id.tv_filter:{
                    RecordBeautyDialogFragment dialogFragment = RecordBeautyDialogFragment.newFilterInstance(filterName);
                    dialogFragment.setParamsListener(ShortVideoEditActivity.this);
                    dialogFragment.show(getSupportFragmentManager(), "filter");
                    dialogFragment.setDismissListener(new RecordBeautyDialogFragment.BeautyDialogDismissListener() {
                        @Override
                        public void onDialogDismiss() {
                            setBottomBarVisibility(0);
                        }
                    });
                    setBottomBarVisibility(1);
                    break;
                }
                case com.evrovan.groupwenwen.R.id.tv_effect:{
                    // Effects take over playback: the preview stops and this activity stops
                    // listening before the fragment is added to fl_container. initPresenter
                    // reverses these steps.
                    editerWrapper.stopPlay();
                    editerWrapper.removePreviewListener(ShortVideoEditActivity.this);
                    effectContainer.setVisibility(View.VISIBLE);
                    effectFragment = new MotionEffectFragment();
                    getSupportFragmentManager().beginTransaction().add(com.evrovan.groupwenwen.R.id.fl_container, effectFragment).commit();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Closes the effect panel. commitNow removes the fragment synchronously, so isAdded() is false
     * afterwards and onResume and onPause manage playback again. It then re-attaches the listener
     * and preview and plays the current cut range.
     */
    public void initPresenter(){
        getSupportFragmentManager().beginTransaction().remove(effectFragment).commitNow();
        effectContainer.setVisibility(View.INVISIBLE);
        effectFragment = null;
        editerWrapper.addPreviewListener(this);
        startPreview();
        editerWrapper.startPlay(editerWrapper.getCutStartTime(), editerWrapper.getCutEndTime());
    }

    /**
     * Copies each mark field by field into a reused list, so later changes to the caller's objects
     * don't alter the stored marks. A null or empty argument leaves an empty list rather than
     * null.
     */
    public void updateMarkInfos(List<ColorfulProgress.MarkInfo> markInfos){

        if (this.markInfos != null){
            this.markInfos.clear();
        }else{
            this.markInfos = new ArrayList<>();
        }

        if (markInfos != null && markInfos.size() >0){
            for (int i = 0; i < markInfos.size(); i++){
                ColorfulProgress.MarkInfo ele = markInfos.get(i);
                ColorfulProgress.MarkInfo info = new ColorfulProgress.MarkInfo();
                info.startTime = ele.startTime;
                info.color = ele.color;
                info.effectType = ele.effectType;
                info.endTime = ele.endTime;
                this.markInfos.add(info);
            }
        }
    }

    /**
     * Uses the same copying as updateMarkInfos, keeping start, end and type for each operation in
     * a reused list.
     */
    public void updateEffectOperates(List<MotionEffectFragment.EffectOperate> effectOperates){
        if (this.effectOperates == null){
            this. effectOperates = new ArrayList<>();
        }else{
            this.effectOperates.clear();
        }

        if (effectOperates != null && effectOperates.size() >0){
            for (int i = 0; i < effectOperates.size(); i++){
                MotionEffectFragment.EffectOperate ele = effectOperates.get(i);
                MotionEffectFragment.EffectOperate info = new MotionEffectFragment.EffectOperate();

                info.startTime = ele.startTime;
                info.endTime = ele.endTime;
                info.type = ele.type;
                this.effectOperates.add(info);
            }
        }
    }

    /**
     * State 0 shows the controls and reapplies the question-bar rule from bindViews, state 1 hides
     * them all while the filter dialog is open, and any other value does nothing.
     */
    private void setBottomBarVisibility(int state) {
        switch (state) {
            case 0:
                confirmButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                effectButton.setVisibility(View.VISIBLE);
                if (!(TextUtils.isEmpty(questionId) && TextUtils.isEmpty(questionTitle))){
                    questionLayout.setVisibility(View.VISIBLE);
                }else{
                    questionLayout.setVisibility(View.INVISIBLE);
                }
                break;
            case 1:
                confirmButton.setVisibility(View.INVISIBLE);
                backButton.setVisibility(View.INVISIBLE);
                filterButton.setVisibility(View.INVISIBLE);
                effectButton.setVisibility(View.INVISIBLE);
                questionLayout.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    @Override
    public void onBeautyParamsChange(BeautySettingPannel.BeautyParams beautyParams, int operationType) {
        // Only operation type 5 is handled: it applies the filter bitmap through the wrapper's
        // editer and remembers the name for the next dialog.
        switch (operationType){
            case 5:
                TCVideoEditerWrapper.getInstance().getEditer().setFilter(beautyParams.filterBitmap);
                filterName = beautyParams.filterName;
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreviewProgress(int nextPlayTime) {
    }

    @Override
    public void onPreviewFinished() {
        // Loops the preview when it reaches the end.
        editerWrapper.restartPlay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While the effect fragment is attached it owns playback, so these lifecycle calls leave
        // the editer alone.
        if (effectFragment == null || !effectFragment.isAdded()){
            resumeEditing();
        }
    }

    private void resumeEditing() {
        editerWrapper.addPreviewListener(this);
        // The listener is always re-added, but playback resumes only when the keyguard isn't
        // restricting input, so returning to a locked screen doesn't start the video.
        if (!keyguardManager.inKeyguardRestrictedInputMode()) {
            editerWrapper.resumePlay(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (effectFragment == null || !effectFragment.isAdded()){
            editerWrapper.pausePlay();
            editerWrapper.removePreviewListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the call listener, then stops, detaches and releases the editer unless the
        // exit path already set it to null, and finally clears the shared wrapper.
        super.onDestroy();
        Log.e(TAG, "onDestroy: ....");
        if (phoneStateListener != null) {
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (videoEditer != null){
            editerWrapper.stopPlay();
            videoEditer.setVideoGenerateListener(null);
            videoEditer.release();
            videoEditer = null;
        }

        editerWrapper.removePreviewListener(this);
        editerWrapper.clear();
    }

    private void showExitDialog(){
        DialogUtils.createCenteredDialog(this, "现在返回当前视频会丢失哦~~", "取消", "确定", null, new DialogUtils.OnNegativeClickListenerInterface() {
            @Override
            public void onClick() {
                // On confirm, a local import releases the editer and finishes, while a recording
                // reopens the recorder with the same question details before finishing. In both
                // cases the source file is then deleted off the main thread.
                if (isFromLocal){
                    Log.d(TAG, "onClick: will finish...");
                    editerWrapper.stopPlay();
                    if (videoEditer != null){
                        videoEditer.setVideoGenerateListener(null);
                        videoEditer.release();
                        videoEditer = null;
                    }
                    finish();
                }else{
                    ActivitySwitchUtil.openShortVideoRecord(ShortVideoEditActivity.this, questionTitle, questionId, answerId, isSwitchQuestion);
                    finish();
                }
                AppExecutors.getDiskIOExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.deleteFile(videoPath);
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With effects open, back is sent as a motion-effect back event instead of opening the
        // exit dialog.
        if (effectFragment != null && effectFragment.isAdded()){
            EventManager.getInstance().sendMotionEffectBackEvent();
        }else{
            showExitDialog();
        }
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * When publishing completes, this screen closes and the source video is deleted on the disk
     * I/O executor. Main-thread delivery keeps finish() on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadSuccess(Event.PublishOverEvent over){
        finish();
        AppExecutors.getDiskIOExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(videoPath);
            }
        });
    }
    
    private void generateVideo(){
        editerWrapper.stopPlay();
        // State 8 is set while the generate dialog runs and reset to 0 when the dialog reports
        // back.
        editerWrapper.setState(8);

        VideoGenerateProgressDailog videoGenerateProgressDailog = VideoGenerateProgressDailog.newInstance();
        videoGenerateProgressDailog.show(getSupportFragmentManager(), "VideoGenerate");
        videoGenerateProgressDailog.setVideoGenerateListener(new VideoGenerateProgressDailog.VideoGenerateListener() {
            @Override
            public void onGenerateFinished(boolean isSuccess) {

                editerWrapper.setState(0);

                // A failure resumes the preview here. A success finishes the screen only when no
                // question id or title is attached; otherwise the screen stays open.
                if (!isSuccess){
                    resumeEditing();
                }else {
                    if(TextUtils.isEmpty(questionId) && TextUtils.isEmpty(questionTitle)){
                        finish();
                    }
                }

            }
        });

    }

    /**
     * Registers at most once per activity; onDestroy unregisters it with LISTEN_NONE.
     */
    private void listenPhoneState() {
        if (phoneStateListener == null) {
            phoneStateListener = new TXPhoneStateListener(this);
            ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Nested static with a weak reference, so the telephony service holding the listener doesn't
     * keep a destroyed activity alive. Callbacks after the activity is collected return early.
     */
    static class TXPhoneStateListener extends PhoneStateListener {

        WeakReference<ShortVideoEditActivity> activityRef;

        public TXPhoneStateListener(ShortVideoEditActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            ShortVideoEditActivity activity = activityRef.get();
            if (activity == null) return;

            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    if (activity.editerWrapper.getState() == 8){}
                    break;
                default:
                    break;
            }
        }
    }
}
