/*
 * Lets the user paint timed effects onto a clip by holding an effect icon while the preview plays.
 * A hold of more than 200 ms starts an editor effect at the current progress time and a coloured
 * mark on the progress bar. Releasing stops both and records an EffectOperate with the start and
 * end times. Playback goes through the shared TCVideoEditerWrapper singleton, and its integer
 * state decides what togglePlayback does. Marks and operations are restored from the host activity
 * in initProgress and handed back in onStop; the preview is created in onStart and released in
 * onStop.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.ShortVideoEditActivity;
import com.evrovan.groupwenwen.ui.help.TCVideoEditerWrapper;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.record.ColorfulProgress;
import com.evrovan.groupwenwen.view.record.VideoProgressController;
import com.evrovan.groupwenwen.view.record.VideoProgressView;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MotionEffectFragment extends BaseFragment implements TCVideoEditerWrapper.TXVideoPreviewListenerWrapper {

    private ShortVideoEditActivity activity;

    private TCVideoEditerWrapper editerWrapper;

    private TXVideoEditer videoEditer;

    /**
     * True from a started effect until stopEffect. While true, the delayed touch start is
     * suppressed and onPreviewFinished does not restart the whole range.
     */
    private boolean inEffectMode;

    private ImageView playButton;
    private VideoProgressView progressView;
    private VideoProgressController progressController;
    private ColorfulProgress colorfulProgress;

    private HorizontalScrollView effectScrollView;
    private FrameLayout videoPlayerArea;

    /**
     * Records whether the last startEffect actually ran, which it does only when the editor was
     * not busy. stopEffect does nothing while this is false, so a press that began while the
     * editor was busy records no operation.
     */
    private boolean previewPlaying;
    private Handler handler;
    /**
     * Position and wall-clock time of the last ACTION_DOWN. They are used to tell a hold apart
     * from a quick tap or a horizontal drag.
     */
    private float downRawX;
    private long downTime;
    private int touchSlop;
    private long videoDuration;

    /**
     * Set once an effect has been started by dispatchTouchEffect. It blocks a second start until
     * the matching stop clears it.
     */
    private boolean effectActive = false;
    /**
     * Editor index of the effect last started. stopEffect only records an operation when its own
     * resolved index equals this one.
     */
    private int currentEffectIndex;
    private long effectStartTime;
    private long effectEndTime;
    /**
     * Reset on every ACTION_DOWN. The first event that reaches dispatchTouchEffect afterwards is
     * rewritten to ACTION_DOWN, so whichever comes first, the delayed runnable or a late move,
     * starts the effect.
     */
    private boolean touchHandled;

    final static String noEffect = "\u65e0\u7279\u6548";
    final static String animoji = "\u52a8\u611f\u5149\u6ce2";
    final static String DarkDream = "\u6697\u9ed1\u5e7b\u5883";
    final static String ghostWake = "\u7075\u9b42\u51fa\u7a8d";
    final static String PictureSplit = "\u753b\u9762\u5206\u88c2";
    final static String Flower = "\u767e\u53f6\u7a97";
    final static String shizushi = "\u9b3c\u5f71";
    final static String phantomshaddow = "\u5e7b\u5f71";
    final static String ghost = "\u5e7d\u7075";
    final static String lightning = "\u95ea\u7535";
    final static String mirror = "\u955c\u50cf";
    final static String illusion = "\u5e7b\u89c9";

    /**
     * Parallel to effectIcons by position. Index 0 is the clear-all item and every later index is
     * a touch-driven effect.
     */
    String[] effectNames = {noEffect, animoji, DarkDream, ghostWake,
            PictureSplit, Flower, shizushi, phantomshaddow, ghost, lightning, mirror, illusion};
    int[] effectIcons = {R.drawable.ic_beauty_no,R.drawable.ic_motion_effect_1,R.drawable.ic_motion_effect_2,R.drawable.ic_motion_effect_3
            ,R.drawable.ic_motion_effect_4,R.drawable.ic_motion_effect_5,R.drawable.ic_motion_effect_6,R.drawable.ic_motion_effect_7
            ,R.drawable.ic_motion_effect_8,R.drawable.ic_motion_effect_9,R.drawable.ic_motion_effect_10,R.drawable.ic_motion_effect_11};

    /**
     * Holds one circle for every effect except index 0, so effectNames[i] maps to effectCircles[i
     * - 1]; 12 icons give 11 circles.
     */
    private ImageView[] effectCircles = new ImageView[effectIcons.length - 1];


    View.OnTouchListener effectTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean consumed = false;
            // Only the icons of real effects are tagged in initEffectList. Any other view falls
            // through and returns false.
            final Object tag = view.getTag(R.id.motion_id);
            if (tag != null) {
                final int action = motionEvent.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    touchHandled = false;
                    downRawX = motionEvent.getRawX();
                    downTime = System.currentTimeMillis();
                    // Defers the start by 200 ms so that a quick tap never applies an effect. The
                    // runnable is removed again by an early move or an early release.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!inEffectMode) {
                                dispatchTouchEffect(tag, action);
                            }
                        }
                    }, 200);
                    consumed = true;
                } else {
                    if (action == MotionEvent.ACTION_MOVE) {
                        // Any move cancels the pending delayed start. The move itself can still
                        // start the effect further down through dispatchTouchEffect.
                        handler.removeCallbacksAndMessages(null);
                        long endTime = System.currentTimeMillis();
                        // Moves within the first 200 ms are swallowed without starting anything.
                        if (Math.abs(endTime - downTime) <= 200) {
                            return true;
                        }
                        float endRawX = motionEvent.getRawX();
                        // a horizontal drag belongs to the scroll container
                        if (Math.abs(downRawX - endRawX) >= touchSlop) {
                            return consumed;
                        }
                    } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                            && (Math.abs(System.currentTimeMillis() - downTime) <= 200 || !touchHandled)) {
                        handler.removeCallbacksAndMessages(null);
                        return consumed;
                    }

                    // Reached by a move after 200 ms within the slop, or by a late release.
                    // Example: a move at 250 ms with touchHandled still false is turned into
                    // ACTION_DOWN and starts the effect; a release at 900 ms then stops it.
                    consumed = dispatchTouchEffect(tag, action);
                }
            }
            return consumed;
        }
    };



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be ShortVideoEditActivity, whose markInfos, effectOperates
        // and keyguardManager are used later.
        activity = (ShortVideoEditActivity) getActivity();

        editerWrapper = TCVideoEditerWrapper.getInstance();
        videoEditer = editerWrapper.getEditer();
        videoDuration = editerWrapper.getTXVideoInfo().duration;
        // Resets the cut range to the whole clip, so getRangeStart and getRangeEnd span 0 to
        // videoDuration on this screen.
        editerWrapper.setCutRange(0, videoDuration);
        // Created on the thread that runs onCreate, so the delayed touch runnables run on that
        // same looper.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_motion_effect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews relies on activity and videoDuration, which onCreate has already set.
        bindViews(view);
    }

    /**
     * 初始化视频
     */
    private void initPreview() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView              = videoPlayerArea;
        param.renderMode             = 2;
        videoEditer.initWithPreview(param);

    }

    private void bindViews(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(actionClickListener);
        view.findViewById(R.id.tv_save).setOnClickListener(actionClickListener);
        playButton = view.findViewById(R.id.iv_video_play);
        playButton.setOnClickListener(actionClickListener);
        view.findViewById(R.id.fl_motion_video_area).setOnClickListener(actionClickListener);
        view.findViewById(R.id.tv_repeal).setOnClickListener(actionClickListener);

        effectScrollView = view.findViewById(R.id.hs_motion_container);
        videoPlayerArea = view.findViewById(R.id.fl_video_player_area);
        initProgress(view);
        initEffectList(view);

    }
    /**
     * Builds one item per effect. Item 0 gets a click listener on its whole row that clears all
     * effects. Every other item gets the touch listener on its icon (itemViews[1]) tagged with its
     * name, and its selection circle is stored for startEffect and stopEffect.
     */
    private void  initEffectList(View view){
        LinearLayout effectItemLy = view.findViewById(R.id.ll_motion_container);
        int length_12 = getResources().getDimensionPixelSize(R.dimen.length_12);
        effectItemLy.setPadding(length_12,0,0,0);

        for (int i = 0; i < effectNames.length; i++ ){
            View[] itemViews = createEffectItem(effectNames[i],effectIcons[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            itemViews[0].setPadding(0,0,length_12,0);
            effectItemLy.addView(itemViews[0],params);
            if(i == 0){
                itemViews[0].setOnClickListener(noEffectClickListener);
            } else {
                itemViews[1].setOnTouchListener(effectTouchListener);
                itemViews[1].setTag(R.id.motion_id, effectNames[i]);
                effectCircles[i - 1] = (ImageView) itemViews[3];
            }

        }
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // The scaled touch slop decides when a move counts as a drag and is left to the scroll
        // container.
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Returns true for any String tag, even for a move that neither starts nor stops anything. It
     * returns false when a start is refused because an effect is already active.
     */
    private boolean dispatchTouchEffect(Object tag, int touchAction) {
        boolean consumed = false;
        if (!touchHandled) {
            touchHandled = true;
            touchAction = MotionEvent.ACTION_DOWN;
        }
        if (effectActive && touchAction == MotionEvent.ACTION_DOWN) {
            return consumed;
        }
        if (tag instanceof String) {
            String effect = (String) tag;
            if (touchAction == MotionEvent.ACTION_DOWN) {
                startEffect(effect);
                effectActive = true;
            }
            if (touchAction == MotionEvent.ACTION_UP || touchAction == MotionEvent.ACTION_CANCEL) {
                stopEffect(effect);
                effectActive = false;
            }
            consumed = true;
        }
        return consumed;
    }


    /**
     * Reads the progress time before starting playback, so the effect begins where the bar stood.
     * When the editor is busy it only clears previewPlaying. Otherwise it forces playback, colours
     * a new mark, shows the circle and picks the editor index; ghostWake keeps the initial 0.
     */
    private void startEffect( String effect) {

        long currentTime = progressController.getCurrentTime();
        if(editerWrapper.isBusy()){
            previewPlaying = false;
        } else {
            previewPlaying = true;
            togglePlayback(true);
            inEffectMode = true;
            int index_effect = 0;
            switch (effect){
                case animoji:
                    colorfulProgress.startMark(getResources().getColor(R.color.light_wave_press));
                    effectCircles[0].setVisibility(View.VISIBLE);
                    index_effect = 3;
                    break;
                case DarkDream:
                    colorfulProgress.startMark(getResources().getColor(R.color.color_E5F5832B));
                    effectCircles[1].setVisibility(View.VISIBLE);
                    index_effect = 2;
                    break;
                case ghostWake:
                    colorfulProgress.startMark(getResources().getColor(R.color.color_E520D9DC));
                    effectCircles[2].setVisibility(View.VISIBLE);
                    break;
                case PictureSplit:
                    colorfulProgress.startMark(getResources().getColor(R.color.screen_split_press));
                    effectCircles[3].setVisibility(View.VISIBLE);
                    index_effect = 1;
                    break;
                case Flower:
                    colorfulProgress.startMark(getResources().getColor(R.color.color_E57EC54B));
                    effectCircles[4].setVisibility(View.VISIBLE);
                    index_effect = 4;
                    break;
                case shizushi:
                    colorfulProgress.startMark(getResources().getColor(R.color.color_E5FFB132));
                    effectCircles[5].setVisibility(View.VISIBLE);
                    index_effect = 5;
                    break;
                case phantomshaddow:
                    colorfulProgress.startMark(getResources().getColor(R.color.phantom_shaddow_color_press));
                    effectCircles[6].setVisibility(View.VISIBLE);
                    index_effect = 6;
                    break;
                case ghost:
                    colorfulProgress.startMark(getResources().getColor(R.color.ghost_color_press));
                    effectCircles[7].setVisibility(View.VISIBLE);
                    index_effect = 7;
                    break;
                case lightning:
                    colorfulProgress.startMark(getResources().getColor(R.color.lightning_color_press));
                    effectCircles[8].setVisibility(View.VISIBLE);
                    index_effect = 8;
                    break;
                case mirror:
                    colorfulProgress.startMark(getResources().getColor(R.color.mirror_color_press));
                    effectCircles[9].setVisibility(View.VISIBLE);
                    index_effect = 9;
                    break;
                case illusion:
                    colorfulProgress.startMark(getResources().getColor(R.color.illusion_color_press));
                    effectCircles[10].setVisibility(View.VISIBLE);
                    index_effect = 10;
                    break;
            }
            // Stores the index and start time that stopEffect compares against and records.
            videoEditer.startEffect(index_effect, currentTime);
            currentEffectIndex = index_effect;
            effectStartTime = currentTime;
        }

    }

    /**
     * Resolves the same index startEffect uses for each name: PictureSplit takes the initial 1,
     * and unknown names take 0. It pauses playback, stops the editor effect at the current time
     * and closes the mark. Example: a start at 1200 ms and a release at 3400 ms add {type, 1200,
     * 3400}.
     */
    private void stopEffect(String effect) {
        int index_effect = 1;

        if (previewPlaying) {
            switch (effect){
                case animoji:
                    effectCircles[0].setVisibility(View.INVISIBLE);
                    index_effect = 3;
                    break;
                case DarkDream:
                    effectCircles[1].setVisibility(View.INVISIBLE);
                    index_effect = 2;
                    break;
                case ghostWake:
                    effectCircles[2].setVisibility(View.INVISIBLE);
                    index_effect = 0;
                    break;
                case PictureSplit:
                    effectCircles[3].setVisibility(View.INVISIBLE);
                    break;
                case Flower:
                    effectCircles[4].setVisibility(View.INVISIBLE);
                    index_effect = 4;
                    break;
                case shizushi:
                    effectCircles[5].setVisibility(View.INVISIBLE);
                    index_effect = 5;
                    break;
                case phantomshaddow:
                    effectCircles[6].setVisibility(View.INVISIBLE);
                    index_effect = 6;
                    break;
                case ghost:
                    effectCircles[7].setVisibility(View.INVISIBLE);
                    index_effect = 7;
                    break;
                case lightning:
                    effectCircles[8].setVisibility(View.INVISIBLE);
                    index_effect = 8;
                    break;
                case mirror:
                    effectCircles[9].setVisibility(View.INVISIBLE);
                    index_effect = 9;
                    break;
                case illusion:
                    effectCircles[10].setVisibility(View.INVISIBLE);
                    index_effect = 10;
                    break;
                default:
                    index_effect = 0;
                    break;

            }
            showLoading();
            long currentTime = progressController.getCurrentTime();
            videoEditer.stopEffect(index_effect, currentTime);
            colorfulProgress.endMark();
            inEffectMode = false;
            if (index_effect == currentEffectIndex) {
                effectEndTime = currentTime;
                EffectOperate operate = new EffectOperate();
                operate.type = index_effect;
                operate.startTime = effectStartTime;
                operate.endTime = effectEndTime;
                effectOperates.add(operate);
            }
        }
    }

    /**
     * Returns [root, icon, title, circle]; initEffectList relies on these positions. The layout is
     * inflated without a parent, so the caller's LayoutParams apply. The clear-all item gets no
     * circle background, and the icon is loaded circle-cropped through Glide.
     */
    private  View[] createEffectItem(String beautyTitle,int drawableId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemView = inflater.inflate(R.layout.item_record_beauty, null);
        ImageView ivIcon = itemView.findViewById(R.id.iv_beauty_image);
        TextView tvTitle = itemView.findViewById(R.id.tv_beauty_text);
        ImageView circle = itemView.findViewById(R.id.iv_beauty_circle);
        switch (beautyTitle){
            case animoji:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select);
                break;
            case DarkDream:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_1);
                break;
            case ghostWake:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_2);
                break;
            case PictureSplit:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_3);
                break;
            case Flower:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_4);
                break;
            case shizushi:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_5);
                break;
            case phantomshaddow:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_6);
                break;
            case ghost:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_7);
                break;
            case lightning:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_8);
                break;
            case mirror:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_9);
                break;
            case illusion:
                circle.setBackgroundResource(R.drawable.bg_item_effect_select_10);
                break;

        }
        tvTitle.setText(beautyTitle);
        tvTitle.setTextColor(getResources().getColor(R.color.white));
        Glide.with(ivIcon).asBitmap().apply(new RequestOptions().circleCrop()).load(drawableId).into(ivIcon);
        View[] views = new View[]{itemView, ivIcon, tvTitle,circle};
        return views;
    }


    /**
     * 初始化进度条
     *
     */
    private void initProgress(View view) {
        // Sizes the progress view to the screen width and builds the controller from
        // videoDuration. The coloured overlay is sized to the thumbnail width and the progress
        // height. Saved operations are restored only when the activity also has marks, which keeps
        // both lists in step.
        Point point = new Point();
        progressView = view.findViewById(R.id.video_progress);
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width = point.x;
        progressView.setViewWidth(width);
        List<Bitmap> thumbnailList = TCVideoEditerWrapper.getInstance().getThumbnailList();
        progressView.setThumbnailData(thumbnailList);

        progressController = new VideoProgressController(videoDuration);
        progressController.setVideoProgressView(progressView);
        progressController.setSeekListener(seekListener);
        progressController.setViewWidth(width);
        colorfulProgress = new ColorfulProgress(getContext());
        colorfulProgress.setSize(progressController.getThumbnailWidth(), getResources().getDimensionPixelOffset(R.dimen.video_progress_height));
        progressController.addColorfulProgress(colorfulProgress);
        if (activity.markInfos != null && activity.markInfos.size() > 0) {
            colorfulProgress.setMarkInfoList(activity.markInfos);
            effectOperates.clear();
            if (activity.effectOperates != null && activity.effectOperates.size() > 0) {
                effectOperates.addAll(activity.effectOperates);
            }
        }
    }

    /**
     * One recorded effect span: the editor index plus start and end times in milliseconds on the
     * progress timeline.
     */
    public static class EffectOperate {
        public int type;
        public long startTime;
        public long endTime;
    }

    /**
     * Appended in the same order as the marks, so undoLastEffect can pop the last entry of each
     * together. It is initialised with the instance, so it already exists when initProgress runs.
     */
    private ArrayList<EffectOperate> effectOperates = new ArrayList<>();

    View.OnClickListener noEffectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearEffects(true);
        }
    };

    /**
     * Both dragging and the end of a drag show the frame at the new time without playing.
     */
    VideoProgressController.VideoProgressSeekListener seekListener = new VideoProgressController.VideoProgressSeekListener() {
        @Override
        public void onSeek(long time) {
            seekPreview(time);
        }

        @Override
        public void onSeekFinished(long time) {
            seekPreview(time);
        }
    };

    /**
     * Pauses playback, shows the frame at timeMs and stores that time. It sets state 6, which
     * togglePlayback uses to resume from the stored time and which makes onPreviewFinished skip
     * the auto-restart.
     */
    public void seekPreview( long timeMs) {
        showLoading();
        editerWrapper.setPreviewFinished(false);
        videoEditer.previewAtTime(timeMs);
        editerWrapper.setPreviewTime(timeMs);
        editerWrapper.setState(6);
    }

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_cancel:
                    confirmExit();
                    break;
                case R.id.tv_save:
                    activity.initPresenter();
                    break;
                case R.id.fl_motion_video_area:
                    togglePlayback(false);
                    break;
                case R.id.iv_video_play:
                    // The play button is ignored while the keyguard restricts input.
                    if (activity != null && !activity.keyguardManager.inKeyguardRestrictedInputMode()){
                        togglePlayback(false);
                    }
                    break;
                case R.id.tv_repeal:
                    undoLastEffect();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    /**
     * A back event delivered on the main thread takes the same path as the cancel button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCancelClick(Event.MotionEffectBackEvent event){
        confirmExit();
    }

    /**
     * When effects have been recorded, a confirmation dialog is shown. Its listener clears the
     * effects without seeking and then calls activity.initPresenter. With nothing recorded, it
     * calls activity.initPresenter straight away.
     */
    private void confirmExit(){
        if(effectOperates != null && effectOperates.size() > 0){
            DialogUtils.createContentDialog(activity, "\u4f60\u786e\u5b9a\u653e\u5f03\u6dfb\u52a0\u7684\u7279\u6548\u5417\uff1f", "\u53d6\u6d88","\u786e\u5b9a",null,new DialogUtils.OnNegativeClickListenerInterface() {
                @Override
                public void onClick() {
                    clearEffects(false);
                    activity.initPresenter();
                }
            });
        } else {
            activity.initPresenter();
        }

    }

    /**
     * Empties the marks, the recorded operations and the editor effects, and moves the bar to 0.
     * It seeks the preview only when asked; the exit path skips the seek.
     */
    private void clearEffects(boolean seekPreview) {
        colorfulProgress.clearMarks();
        effectOperates.clear();
        progressController.setCurrentTime(0);
        if (seekPreview) {
            seekPreview(0);
        }
        videoEditer.deleteAllEffect();
    }


    /**
     * Removes the newest mark and moves the bar and the preview to that mark's start. It then
     * deletes the editor's last effect and the last operation. With no marks left it only shows a
     * toast.
     */
    private void undoLastEffect() {
        if (colorfulProgress.getMarkListSize() > 0) {
            ColorfulProgress.MarkInfo markInfo = colorfulProgress.removeLastMark();
            if (markInfo != null) {
                progressController.setCurrentTime(markInfo.startTime);
                seekPreview(markInfo.startTime);
            }
            videoEditer.deleteLastEffect();
            if (effectOperates.size() > 0) {
                effectOperates.remove(effectOperates.size() - 1);
            }
        } else {
            ToastUtils.showToastOnMainThread("\u7279\u6548\u5df2\u88ab\u5168\u90e8\u6e05\u9664");
        }
    }

    /**
     * Branches on the wrapper state. In state 6, set by seekPreview, play resumes from the stored
     * time up to the range end, or from the range start up to that time when reversed. Example:
     * with range 0–10000 and stored time 4000, it plays 4000–10000, or 0–4000 when reversed. A
     * stored time on or outside the bounds plays the whole range unless startPlay forces it.
     */
    public void togglePlayback( boolean startPlay) {
        int status = editerWrapper.getState();
        long playTime;
        if (status == 0 || status == 4) {
            playRange(getRangeStart(), getRangeEnd());
        } else if (status == 2 || status == 1) {
            if (!startPlay) {
                // In states 1 and 2 a user toggle pauses. The forced call from startEffect leaves
                // playback running.
                showLoading();
            }
        } else if (status == 3) {
            initPresenter();
        } else if (status == 6) {
            playTime = editerWrapper.getPreviewTime();
            if ((playTime < getRangeEnd() && playTime > getRangeStart()) || startPlay) {
                if (!TCVideoEditerWrapper.getInstance().isReverse()) {
                    playRange(playTime, getRangeEnd());
                } else {
                    playRange(getRangeStart(), playTime);
                }
            } else {
                playRange(getRangeStart(), getRangeEnd());
            }
        }
    }

    /**
     * Starts the wrapper on the given range and hides the play button while it runs.
     */
    public void playRange( long startTime, long endTime) {
        editerWrapper.startPlay(startTime, endTime);
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Resumes paused playback and hides the play button.
     */
    public void initPresenter() {
        editerWrapper.resumePlay();
        playButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Pauses playback and shows the play button again.
     */
    public void showLoading() {
        editerWrapper.pausePlay();
        playButton.setVisibility(View.VISIBLE);
    }


    /**
     * Unlike showLoading, this stops playback completely; onPreviewFinished and onStop use it.
     */
    public void stopPreview() {
        editerWrapper.stopPlay();
        playButton.setVisibility(View.VISIBLE);
    }


    /**
     * Both bounds come from the cut range that onCreate set to the whole clip.
     */
    private long getRangeStart() {
        return editerWrapper.getCutStartTime();
    }

    private long getRangeEnd() {
        return editerWrapper.getCutEndTime();
    }


    @Override
    public void onPreviewProgress(int currentTimeMs) {
        int status = editerWrapper.getState();
        // The bar follows playback only in states 1 and 2, so a position chosen by seeking in
        // state 6 is not overwritten.
        if (status == 2 || status == 1) {
            progressController.setCurrentTime(currentTimeMs);
        }
    }

    @Override
    public void onPreviewFinished() {
        // After a seek (state 6) nothing restarts. Otherwise it stops, then loops the whole range
        // unless an effect is being held.
        editerWrapper.setPreviewFinished(true);
        int status = editerWrapper.getState();
        if (status != 6) {
            stopPreview();
            if (!inEffectMode) {
                playRange(getRangeStart(), getRangeEnd());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registers for preview callbacks and builds the preview on every start; onStop removes
        // both.
        editerWrapper.addPreviewListener(this);
        initPreview();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts playing on resume unless the keyguard restricts input.
        if (activity != null && !activity.keyguardManager.inKeyguardRestrictedInputMode()) {
            togglePlayback(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback and shows the play button when the fragment leaves the foreground.
        showLoading();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hands the marks and operations to the activity so that initProgress can restore them
        // when the fragment is created again, then stops and tears down the preview.
        activity.updateMarkInfos(colorfulProgress.getMarkInfoList());
        activity.updateEffectOperates(effectOperates);
        stopPreview();
        editerWrapper.releasePreview();
        editerWrapper.removePreviewListener(this);
    }
}
