/*
 * Drives the player UI of one video card or detail page. bindVideo stores the video's id, URL and
 * cover, and registers this controller with a PlayerManager. A click on the cover, start or replay
 * view runs through startPlay, doColdStart and initPlayer to attach the PlayerView and start
 * playback. Player state callbacks then switch the loading spinner, cover, start and replay views,
 * and errors either retry with a refreshed URL or mark the URL in VideoUrlCache. One Handler
 * carries the start, retry and wait timeouts and the progress refresh, and stopPlayback,
 * clearContext and detach clear all of its messages. Full screen moves playerContainer between
 * rootLayout and the activity's content view.
 */
package com.ralrorex.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.core.statistics.VideoPerformanceHelper;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataStatisticHelper;
import com.evrovan.groupwenwen.ui.activity.NewTopicDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.view.VideoLandShareLayout;
import com.evrovan.groupwenwen.view.video.SGVideoUtil;
import com.evrovan.luedong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The manager calls back through PlayerManager.PlayerHolder: hasVideo, reloadVideo, detach,
 * onAttached and onBackPressed are the overridden entry points, and every other public method is
 * called by the hosting screen.
 */
public class LdExoPlayerController implements PlayerManager.PlayerHolder
{
    private ViewGroup rootLayout;
    private ViewGroup playerContainer;
    private PlayerView playerView;
    private ImageView coverImage;
    private ImageView startPlayImage;
    private ImageView replayImage;
    private ProgressBar loadingBar;
    private ProgressBar playProgressBar;
    private TextView timeText;
    /**
     * Pixel height given to playerContainer when changeToNormalScreen puts it back into
     * rootLayout; full screen uses MATCH_PARENT instead.
     */
    private int normalHeight;
    private ImageView scaleButton;
    private View errorLayout;
    private View statusBarPlaceholder;
    private View navigationBarPlaceholder;
    private View controlNavigationPlaceholder;
    private LdTimeBar timeBar;
    private View topShade;
    private TextView titleText;

    private View backButton;
    private View shareButton;
    private VideoLandShareLayout shareLayout;

    /**
     * Stamped by startPlay; onRenderedFirstFrame subtracts it to log the time to the first frame.
     */
    private long playStartTime = 0;
    private Context context;
    private int videoId;
    private String videoUrl;
    private String coverUrl;
    private String content;
    private int duration;
    /**
     * 0 means inline and 1 means full screen. toggleScreenMode flips it with 1 - screenMode, and
     * isFullScreen and onBackPressed read it.
     */
    private int screenMode = 0;
    /**
     * Written by onControlHide (true) and onControlVisible (false), so it holds the last
     * visibility the PlayerView's controller reported.
     */
    private boolean controlHidden = true;

    /**
     * Position of this card as given by bindVideo. It is passed to the manager in addHolder,
     * attachPlayer and bindHolder, and it tags log lines.
     */
    private int position;
    /**
     * Set once bindVideo has run. resumePlay re-registers with the manager only when it is true.
     */
    private boolean isBound = false;
    /**
     * Time of the last restart after a 403 error. onPlayerStateChanged compares against it to
     * repeat a restart that drops to IDLE within 100 ms.
     */
    private long lastRestartTime;

    private int statType;
    private String statPage;
    private String statCategory;
    private String statSubCategory;

    /**
     * Passed to attachPlayer. When true, a start click does not release a manager that is playing
     * a different URL.
     */
    private boolean keepPlayerOnDetach = false;

    private boolean isRetryPending = false;
    /**
     * Static, so one count is shared by every controller in the process and survives
     * VideoDetailActivity.recreate(). It allows at most three recreations for renderer or
     * unexpected errors before giving up and resetting to 0.
     */
    private static int errorRetryCount = 0;

    private static final int MSG_START_TIMEOUT = 1;
    private static final int MSG_RETRY_TIMEOUT = 2;
    private static final int MSG_WAIT_TIMEOUT = 3;
    private static final int MSG_PROGRESS_UPDATE = 4;

    private boolean isReady = true;

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the controller
     * must be built on the main thread for these UI updates to be legal.
     */
    private Handler messageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // Posted 400 ms after each cold start. The spinner shows only if the player is
                // still not ready by then, so starts faster than that show no spinner. STATE_READY
                // and showError cancel it.
                case MSG_START_TIMEOUT:
                    if (!playerManager.isPlayerReady())
                    {
                        VLog.debug("Player.Controller", "[" + position + "]handleMessage: ...MSG_STARTPLAY_TIMEOUT");
                        showLoading();
                    }
                    break;

            // Posted 30 s after updateAndroidRetry begins a user-initiated URL refresh. A success
            // or failure callback cancels it first.
            case MSG_RETRY_TIMEOUT:
                onRetryTimeout();
                break;

            // Leads to handleWaitTimeout. detach removes it explicitly, and the later
            // removeCallbacksAndMessages there clears it as well.
            case MSG_WAIT_TIMEOUT:
                handleWaitTimeout();
                break;

            // Each handled message reposts another one from updateProgressBar, which forms the
            // refresh loop.
            case MSG_PROGRESS_UPDATE:
                updateProgressBar();
                break;
            }
        }
    };

    private void updateProgressBar()
    {
        if (playProgressBar != null)
        {
            // The playback progress (percent) is fed to the bar; the method then reposts
            // itself every 500 ms for as long as playProgressBar exists.
            int progress = playerManager.getProgressPercent();
            playProgressBar.setProgress(progress);
            messageHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 500);
        }
    }

    /**
     * Starts playback from 0 unless the context is an Activity that is finishing, destroyed or not
     * the one the manager reports as its handler; in those cases it only restores the cover UI. A
     * non-Activity context always goes straight to startCodePlay.
     */
    private void handleWaitTimeout()
    {
        VLog.debug("Player.Controller", "[" + position + "]handleWaitTimeout: " + context);
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            if (activity.isDestroyed() || activity.isFinishing())
            {
                resetUi();
                VLog.debug("Player.Controller", "[" + position + "]handleWaitTimeout: activity is destroyed! RETURN!");
                return;
            }
            if (!playerManager.isHandledBy(activity))
            {
                Log.e("Player.Controller", "[" + position + "]handleWaitTimeout: activity is NOT onResume! RETURN!");
                resetUi();
                return;
            }
        }
        VLog.debug("Player.Controller", "[" + position + "]handleWaitTimeout: wait update timeout , need start code play");
        startCodePlay();
    }

    /**
     * Restarts from the beginning through startPlayAtPosition, which detaches the manager before
     * posting the cold start.
     */
    private void startCodePlay()
    {
        VLog.debug("Player.Controller", "[" + position + "]startCodePlay: ..." + position);
        startPlayAtPosition(0);
    }

    /**
     * Every playback call goes through this object. It is a fresh instance for detail pages and
     * the shared singleton otherwise, as chosen in the constructor.
     */
    private PlayerManager playerManager;

    /**
     * Same as the five-argument constructor with keepPlayerOnDetach set to false.
     */
    public LdExoPlayerController(View rootView, int normalHeight, boolean isDetail, boolean showControllerOnVisible)
    {
        this(rootView, normalHeight, isDetail, showControllerOnVisible, false);
    }

    /**
     * Carries the spinner state across a screen-mode switch: toggleScreenMode records it and hides
     * the spinner, and only the one-shot layout listener in changeToFullScreen shows the spinner
     * again and clears the flag.
     */
    boolean shouldResumeAfterLayout = false;

    /**
     * Looks up all views once. The back, share and share-layout views are looked up under
     * playerContainer, so they move with it into full screen. Views that are null-checked later
     * may be absent from the layout, but playerView, startPlayImage, replayImage, scaleButton and
     * topShade are used without checks and must exist.
     */
    public LdExoPlayerController(View rootView, int normalHeight, boolean isDetail, boolean showControllerOnVisible, boolean keepPlayerOnDetach)
    {
        rootLayout = (ViewGroup) rootView;
        playerContainer = (ViewGroup) rootView.findViewById(R.id.player_view_layout);
        this.keepPlayerOnDetach = keepPlayerOnDetach;
        playerView = rootView.findViewById(R.id.player_view);
        // Starts with the controller disabled. The start click listener enables it again with
        // setUseController(true).
        if (showControllerOnVisible)
        {
            playerView.setUseController(false);
        }

        coverImage = rootView.findViewById(R.id.video_cover_iv);
        startPlayImage = rootView.findViewById(R.id.video_startplay_iv);
        replayImage = rootView.findViewById(R.id.video_replay_iv);
        loadingBar = rootView.findViewById(R.id.progressBar);
        playProgressBar = rootView.findViewById(R.id.pb_video_play_progress);
        timeText = rootView.findViewById(R.id.tv_video_time);

        this.normalHeight = normalHeight;
        scaleButton = rootView.findViewById(R.id.scale_button);
        errorLayout = rootView.findViewById(R.id.error_layout);

        statusBarPlaceholder = rootView.findViewById(R.id.statusbar_placeholder);
        navigationBarPlaceholder = rootView.findViewById(R.id.navigationbarplaceholder);
        controlNavigationPlaceholder = rootView.findViewById(R.id.exo_control_navigationbarplaceholder);

        timeBar = rootView.findViewById(R.id.exo_progress);
        topShade = rootView.findViewById(R.id.play_top_shade);
        titleText = rootView.findViewById(R.id.videocard_title);

        backButton = playerContainer.findViewById(R.id.iv_video_back);
        shareButton = playerContainer.findViewById(R.id.iv_video_share);
        shareLayout = playerContainer.findViewById(R.id.share_dialog_root);

        // Sizes the status-bar spacer only when it exists and the AppUtil.isMi8 check is false. On
        // M and above the height comes from the root view's context, on API 21 and 22 from the
        // application, and on any other level the spacer is hidden.
        if (statusBarPlaceholder != null && !AppUtil.isMi8(VUtil.getApplication()))
        {
            if (VUtil.isAboveM())
            {
                statusBarPlaceholder.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = statusBarPlaceholder.getLayoutParams();
                layoutParams.height = VUtil.getStatusBarHeight(rootView.getContext());
                statusBarPlaceholder.setLayoutParams(layoutParams);
            }
            else if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22)
            {
                statusBarPlaceholder.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = statusBarPlaceholder.getLayoutParams();
                layoutParams.height = VUtil.getStatusBarHeight(VUtil.getApplication());
                VLog.debug("Player.Controller", "onCreate: ...layoutParams.height:" + layoutParams.height);
                statusBarPlaceholder.setLayoutParams(layoutParams);
            }
            else
            {
                statusBarPlaceholder.setVisibility(View.GONE);
            }
        }

        // Every controller show or hide is routed to onControlVisible or onControlHide. Those
        // methods swap the start button's role, fade the back and share buttons, and toggle the
        // thin progress bar.
        playerView.setControllerVisibilityListener(new PlaybackControlView.VisibilityListener()
        {
            @Override
            public void onVisibilityChange(int i)
            {
                VLog.debug("Player.Controller", "[" + position + "]onVisibilityChange: ...");
                if (i == View.VISIBLE)
                {
                    onControlVisible();
                }
                else
                {
                    onControlHide();
                }
            }
        });
        // The cover, start and replay views share one listener, so a replay is just another start
        // for the same URL.
        if (coverImage != null)
        {
            coverImage.setOnClickListener(startPlayClickListener);
        }

        startPlayImage.setOnClickListener(startPlayClickListener);

        replayImage.setOnClickListener(startPlayClickListener);

        // A detail page gets its own manager, so its playback does not interfere with the shared
        // list manager.
        if (isDetail)
        {
            playerManager = PlayerManager.createInstance();
        }
        else
        {
            playerManager = PlayerManager.getInstance();
        }

        scaleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // On N and above, a multi-window or picture-in-picture activity gets a toast and
                // the mode does not change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && context != null && context instanceof Activity)
                {
                    Activity activity = (Activity) context;
                    if (activity.isInMultiWindowMode() || activity.isInPictureInPictureMode())
                    {
                        ToastUtils.showToastOnMainThread("当前模式下不支持全屏播放");
                        return;
                    }
                }
                toggleScreenMode();
            }
        });
    }

    /**
     * Must run before any playback call, because it supplies context, id and URL. It resets the
     * performance timings, records the URL version for this id in VideoUrlCache, loads the cover,
     * registers the holder, and then shows the idle or playing layout based on the manager's
     * state.
     */
    public void bindVideo(Context context, int videoId, String content, int position, String videoUrl, String coverUrl, int totalTime)
    {
        this.context = context;
        this.videoId = videoId;
        this.content = content;
        this.position = position;
        this.videoUrl = videoUrl;
        this.coverUrl = coverUrl;
        this.duration = totalTime;

        VideoPerformanceHelper.getInstance().resetAll();

        VideoUrlCache.putVersion(videoUrl, videoId);
        String imgUrl = this.coverUrl;
        ImageUtils.loadImage(context, coverImage, imgUrl, true, ImageUtils.TYPE_DEFAULT);
        // A duration of 0 or less hides the time label instead of showing a formatted value.
        if (this.duration > 0)
        {
            showDuration();
        }
        else
        {
            if (timeText != null)
            {
                timeText.setVisibility(View.GONE);
            }
        }
        // Registration comes first; showIdleState then asks the same manager whether it is
        // playing, to choose between the playing layout and the cover layout.
        playerManager.addHolder(videoId, position, videoUrl, this);
        showIdleState();

        isBound = true;
    }

    /**
     * Leaves the label untouched when duration is 0 or less or the label is absent, so a stale
     * text can remain visible.
     */
    private void showDuration()
    {
        if (duration > 0)
        {
            if (timeText != null)
            {
                timeText.setText(FormatUtil.formatDuration(duration));
            }
        }

    }

    /**
     * Hides the system bars when the activity is a DetailPlay or the mode is full screen, unless
     * the isMi8 check is true. It turns the start button back into a hidden play button with the
     * default listener and dismisses any open share layout. The back and share buttons fade to
     * transparent over 200 ms, and the back button loses its click handler so a transparent button
     * does nothing.
     */
    private void onControlHide()
    {
        VLog.debug("Player.Controller", "[" + position + "]onControlHide: ...");
        if (context != null && context instanceof Activity)
        {
            Activity activity = ((Activity) context);
            if (!AppUtil.isMi8(VUtil.getApplication()) && (activity instanceof DetailPlay || screenMode == 1))
            {
                if (screenMode == 1)
                {
                    PlayerManager.hideSystemUiFull(((Activity) context));
                }
                else
                {
                    PlayerManager.hideSystemUi(((Activity) context));
                }
            }
        }
        startPlayImage.setVisibility(View.INVISIBLE);
        startPlayImage.setImageResource(R.drawable.ic_play_video_normal);
        startPlayImage.setOnClickListener(startPlayClickListener);
        if (shareLayout != null)
        {
            shareLayout.setVisibility(View.GONE);
            shareLayout.onShareDone();
        }
        if (shareButton != null)
        {
            shareButton.animate().alpha(0.f).setDuration(200).start();
        }
        if (backButton != null)
        {
            backButton.animate().alpha(0.f).setDuration(200).start();
            backButton.setOnClickListener(null);
        }
        if (playProgressBar != null)
        {
            playProgressBar.setVisibility(View.VISIBLE);
        }
        // Shows the thin bar and starts its 500 ms refresh loop; the loop runs until stopPlayback,
        // clearContext, detach or onRetryTimeout clears the handler.
        updateProgressBar();
        topShade.setVisibility(View.GONE);
        controlHidden = true;
    }

    /**
     * A null context is replaced by the application context. Because that is never an Activity,
     * the system-UI branch below is then skipped, but topShade can still be sized from its
     * resources.
     */
    public void onControlVisible()
    {
        VLog.debug("Player.Controller", "[" + position + "]onControlVisible: ...");
        if (context == null)
        {
            context = VUtil.getApplication().getApplicationContext();
        }
        if (!AppUtil.isMi8(VUtil.getApplication()) && context != null)
        {
            if (context instanceof Activity)
            {
                if ((context instanceof DetailPlay || screenMode == 1))
                {
                    PlayerManager.setLightSystemUi(((Activity) context));
                }
            }
        }
        // While replay is shown, the start button stays hidden, so the end-of-video state keeps a
        // single action.
        if (replayImage.getVisibility() != View.VISIBLE)
        {
            startPlayImage.setVisibility(View.VISIBLE);
            // During playback the start button becomes a pause button. Its click first restores
            // the play icon and the default listener, then pauses only if the manager is still
            // playing.
            if (playerManager.isPlaying() && playerManager.isPlayerLoaded())
            {
                startPlayImage.setImageResource(R.drawable.ic_play_video_pause);
                startPlayImage.setOnClickListener(view -> {
                    startPlayImage.setImageResource(R.drawable.ic_play_video_normal);
                    startPlayImage.setOnClickListener(startPlayClickListener);
                    if (playerManager.isPlaying())
                    {
                        playerManager.pauseCurrent();
                    }
                });
            }
            else
            {
                startPlayImage.setImageResource(R.drawable.ic_play_video_normal);
            }
        }

        if (shareButton != null)
        {
            shareButton.animate().alpha(1.f).setDuration(200).start();
        }
        if (backButton != null)
        {
            backButton.animate().alpha(1.f).setDuration(200).start();
            // The back button's action depends on the mode: in full screen it returns to inline,
            // otherwise it finishes the activity that owns the view.
            if (isFullScreen())
            {
                backButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        toggleScreenMode();
                    }
                });
            }
            else
            {
                backButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (v != null && v.getContext() != null && v.getContext() instanceof Activity)
                        {
                            ((Activity) v.getContext()).finish();
                        }
                    }
                });
            }
        }
        if (playProgressBar != null)
        {
            playProgressBar.setVisibility(View.GONE);
        }
        // The shade is made taller by the status-bar height on M and above, unless the isMi8 check
        // is true. For example, a 60 px status bar and a 120 px dimension give 180 px.
        topShade.setVisibility(View.VISIBLE);
        if (VUtil.isAboveM() && !AppUtil.isMi8(VUtil.getApplication()))
        {
            topShade.getLayoutParams().height = VUtil.getStatusBarHeight(context) + context.getResources().getDimensionPixelSize(R.dimen.play_top_shade_height);
        }
        else
        {
            topShade.getLayoutParams().height = context.getResources().getDimensionPixelSize(R.dimen.play_top_shade_height);
        }

        controlHidden = false;
    }

    /**
     * A start request passes several gates in order. A recent-click lock swallows the click, and a
     * marked URL shows the error view. If the manager is playing another non-empty URL and
     * keepPlayerOnDetach is false, it is released. A start that is already loading returns early.
     * A paused player on the same URL resumes, an id whose URL is being refreshed waits on
     * updateCallback, and any other case gets a cold start.
     */
    private View.OnClickListener startPlayClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            VLog.info("Player.Controller", "[" + position + "]mStartPlayIv onClick[" + position + "]: ...");
            playerView.setVisibility(View.VISIBLE);
            playerView.setUseController(true);
            // A true result means the manager is still locked from a very recent click, so this
            // click is dropped before any state changes.
            if (playerManager.consumeRecentClick())
            {
                VLog.info("Player.Controller", "[" + position + "]mStartPlayIv player is froze!");
                return;
            }

            if (VideoUrlCache.isMarked(videoUrl))
            {
                showError();
                return;
            }

            LayoutDataStatisticHelper.reportAction(statCategory, statSubCategory, 0, videoId + "");

            // Releasing here frees a player that was bound to another card before this card takes
            // over the manager. With keepPlayerOnDetach the other player is left running.
            if (!keepPlayerOnDetach && playerManager.isPlaying())
            {
                String holderUrl = playerManager.getVideoUrl();
                if (!TextUtils.isEmpty(holderUrl) && videoUrl != null && !videoUrl.equals(holderUrl))
                {
                    playerManager.release();
                }
            }
            playerManager.setVideoUrl(videoUrl);
            // A visible spinner together with a playing manager means a start for this card is
            // already under way, so a second click does nothing more.
            if (isLoading() && playerManager.isPlaying())
            {
                VLog.debug("Player.Controller", "onClick[" + position + "]: ...is starting....RETURN");
                return;
            }

            playerView.hideController();
            VideoPerformanceHelper.getInstance().setSecondStartTime(System.currentTimeMillis());
            // The player already holds this URL in READY state, which happens after a pause, so
            // playback resumes instead of reloading.
            if (playerManager.isPlayerStateReady() && videoUrl != null && videoUrl.equals(playerManager.getPlayerUrl()))
            {
                VLog.debug("Player.Controller", "onClick[" + position + "]: ...isPaused before.");
                playerManager.startPlayback();
            }
            else
            {
                // While UpdateHandler refreshes this id's URL, the card only shows the spinner.
                // updateCallback starts or fails the playback once the refresh ends.
                if (UpdateHandler.getInstance().isUpdating(videoId))
                {
                    VLog.debug("Player.Controller", "onClick[" + position + "]: wait update ....");
                    startPlayImage.setVisibility(View.GONE);
                    replayImage.setVisibility(View.GONE);
                    showLoading();
                    UpdateHandler.getInstance().addCallback(videoId, updateCallback);
                }
                else
                {
                    startPlay(true, isVideoDetailPage());
                }
            }
            if (timeText != null)
            {
                timeText.setVisibility(View.GONE);
            }

            // The toast appears whenever VUtil.isNetworkConnected returns false for the stored
            // context.
            if (context != null  && !VUtil.isNetworkConnected(context))
            {
                Toast.makeText(VUtil.getApplication(), "你正在使用手机流量观看视频", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Both branches post to the main thread through Worker.postOnMainThread before touching views,
     * so the callback can come from any thread. A success starts playback as a user action from
     * the saved position.
     */
    UpdateCallback updateCallback = new UpdateCallback()
    {
        @Override
        public void onUpdateSuccess(String oldUrl, String newUrl)
        {
            VLog.debug("Player.Controller", "onClick updateSuccess: ...oldUrl" + oldUrl);
            VLog.debug("Player.Controller", "onClick updateSuccess: ...newUrl" + newUrl);
            Worker.postOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    startPlay(true, false);
                }
            });
        }

        @Override
        public void onUpdateFailed()
        {
            VLog.debug("Player.Controller", "onClick updateFailed: ...");
            Worker.postOnMainThread(new Runnable()
            {
                @Override
                public void run()
                {
                    resetUi();
                    showError();
                }
            });
        }
    };

    /**
     * Records whether the spinner was showing before hiding it, because the container is about to
     * move and be laid out again. The mode is flipped only after the change methods run, so they
     * see neither old nor new mode.
     */
    private void toggleScreenMode()
    {
        VLog.debug("Player.Controller", "changeMode[" + position + "]: ..." + screenMode + ", this:" + this);
        if (loadingBar != null)
        {
            if (isLoading())
            {
                shouldResumeAfterLayout = true;
            }
            else
            {
                shouldResumeAfterLayout = false;
            }

            loadingBar.setVisibility(View.GONE);
        }
        if (context instanceof Activity)
        {
            PlayerManager.setLightSystemUi(((Activity) context));
        }

        if (screenMode == 0)
        {
            changeToFullScreen();
        }
        else
        {
            changeToNormalScreen();
        }

        // 1 - 0 = 1 enters full screen and 1 - 1 = 0 returns to inline.
        screenMode = 1 - screenMode;
        VLog.debug("Player.Controller", "changeMode[" + position + "]: ...xxx  mode:" + screenMode + ", this:" + this);

    }

    /**
     * Restores the inline layout. Outside DetailPlay activities on M and above, it keeps the
     * window's full-screen flag, and on 23 and above it also sets a white status bar with dark
     * icons. It resets the system UI when a navigation bar exists, forces portrait, and moves the
     * container back with normalHeight.
     */
    private void changeToNormalScreen()
    {
        VLog.debug("Player.Controller", "changeToNormalScreen[" + position + "]: ...");
        if (timeText != null)
        {
            timeText.setVisibility(View.GONE);
        }
        scaleButton.setImageResource(R.drawable.sg_player_scale_btn_quanping);
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            if (!(activity instanceof DetailPlay))
            {
                if (VUtil.isAboveM())
                {
                    Window window = ((Activity) activity).getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    ((Activity) activity).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(activity.getResources().getColor(android.R.color.white));
                        window.getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
                }
                if (VUtil.hasNavigationBar(activity))
                {
                    VUtil.resetSystemUi(((Activity) context));
                }
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ((ViewGroup) SGVideoUtil.getActivity(context).findViewById(android.R.id.content)).removeView(playerContainer);
        rootLayout.addView(playerContainer);
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int screenWidth = d.getWidth();
        ViewGroup.LayoutParams params = playerContainer.getLayoutParams();
        // -1 is MATCH_PARENT, so inline width follows rootLayout while height is fixed to
        // normalHeight.
        params.width = -1;
        params.height = normalHeight;
        playerContainer.setLayoutParams(params);

        // Inline mode needs no space for the navigation bar, so both spacers shrink to zero width.
        setViewWidth(navigationBarPlaceholder, 0);
        setViewWidth(controlNavigationPlaceholder, 0);
        if (backButton != null)
        {
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (v != null && v.getContext() != null && v.getContext() instanceof Activity)
                    {
                        ((Activity) v.getContext()).finish();
                    }
                }
            });
        }
        // Outside VideoDetailActivity the back button is hidden in inline mode; changeToFullScreen
        // makes it visible again.
        if (!isVideoDetailPage() && backButton != null)
        {
            backButton.setVisibility(View.GONE);
        }

    }

    /**
     * Null-safe: an absent placeholder is skipped, so layouts without navigation-bar spacers still
     * work.
     */
    private void setViewWidth(View view, int width)
    {
        if (view != null)
        {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = width;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Enters full screen: it swaps the scale icon and hides system bars on M and above. When a
     * navigation bar exists it applies immersive layout flags, then forces landscape. It reparents
     * the container into the content view at MATCH_PARENT in both directions and widens the
     * spacers to VUtil.sNavigationBarHeight.
     */
    private void changeToFullScreen()
    {
        VLog.debug("Player.Controller", "changeToFullScreen[" + position + "]: ...");
        if (timeText != null)
        {
            timeText.setVisibility(View.GONE);
        }
        scaleButton.setImageResource(R.drawable.sg_player_scale_btn_shouqi);
        if (context instanceof Activity)
        {
            Activity activity = (Activity) context;
            if (VUtil.isAboveM())
            {
                PlayerManager.hideSystemUiFull(((Activity) context));
            }
            if (VUtil.hasNavigationBar(activity))
            {
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        ViewGroup contentView = (ViewGroup) SGVideoUtil.getActivity(context).findViewById(android.R.id.content);

        // Detaching from rootLayout before adding to contentView avoids the IllegalStateException
        // for a view with two parents.
        rootLayout.removeView(playerContainer);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        contentView.addView(playerContainer, lp);

        setViewWidth(navigationBarPlaceholder, VUtil.sNavigationBarHeight);
        setViewWidth(controlNavigationPlaceholder, VUtil.sNavigationBarHeight);
        if (backButton != null)
        {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    toggleScreenMode();
                }
            });
        }
        // Waits for the next layout pass after the move so that the spinner reappears on the
        // relaid-out container.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Removing itself on the first callback makes the listener one-shot; otherwise
                // every later layout would run it again.
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (shouldResumeAfterLayout)
                {
                    showLoading();
                    shouldResumeAfterLayout = false;
                }
            }
        });
    }

    /**
     * Used when playback is handed to this view: it clears every overlay at once, attaches with
     * userAction false and asks the manager to play into playerView. The marked-URL check reads
     * the field, which initPlayer may have replaced with the cached URL, not the parameter.
     */
    public void transformIn(String videoUrl)
    {
        VLog.debug("Player.Controller", "transformIn[" + position + "]....");
        startPlayImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.GONE);
        coverImage.setVisibility(View.INVISIBLE);
        if (titleText != null)
        {
            titleText.setVisibility(View.INVISIBLE);
        }
        if (timeText != null)
        {
            timeText.setVisibility(View.GONE);
        }

        initPlayer(false);
        playerManager.startPlay(VUtil.getApplication(), playerView, this, playerEventListener);
        // After 100 ms the controller is shown and hidden once, which sends its visibility
        // listener through onControlVisible and then onControlHide, leaving the thin progress bar
        // shown and refreshing.
        messageHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                playerView.showController();
                playerView.hideController();
            }
        }, 100);

        if (VideoUrlCache.isMarked(LdExoPlayerController.this.videoUrl))
        {
            showError();
        }
    }

    private boolean isVideoDetailPage()
    {
        return context != null && context instanceof VideoDetailActivity;
    }

    /**
     * The spinner's visibility serves as the loading flag; loadingBar must exist here because it
     * is not null-checked.
     */
    private boolean isLoading()
    {
        return loadingBar.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing once clearContext has nulled the context, so late callbacks after teardown
     * cannot bring back the spinner.
     */
    private void showLoading()
    {
        if (loadingBar != null)
        {
            if (!(loadingBar.getVisibility() == View.VISIBLE) && context != null)
            {
                loadingBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLoading()
    {
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * Hides every overlay, then either shows the error view for a marked URL or cold starts at the
     * position the manager saved for this URL. If doColdStart throws, the method logs and returns
     * with the overlays still hidden. The cover is hidden here only if the player is already
     * READY; otherwise onPlayerStateChanged hides it.
     */
    public void startPlay(boolean userAction, boolean fromPosition)
    {
        VLog.debug("Player.Controller", "[" + position + "]start: ...userAction:" + userAction + ", fromPos:" + fromPosition);
        playStartTime = System.currentTimeMillis();

        startPlayImage.setVisibility(View.GONE);
        replayImage.setVisibility(View.GONE);
        if (timeText != null)
        {
            timeText.setVisibility(View.GONE);
        }

        if (VideoUrlCache.isMarked(videoUrl))
        {
            showError();
        }
        else
        {
            int startPos = playerManager.getPreviousPlayPosition(videoUrl);
            VLog.debug("Player.Controller", "start: ...userAction:" + userAction + ", startPos:" + startPos);
            try
            {
                doColdStart(userAction, startPos);
            } catch (Exception e)
            {
                Log.e("Player.Controller", "doColdStart error", e);
                return;
            }
            boolean stateReady = playerManager.isStateReady();
            if (stateReady)
            {
                coverImage.setVisibility(View.INVISIBLE);
                if (titleText != null)
                {
                    titleText.setVisibility(View.INVISIBLE);
                }
            }
            playerView.hideController();
        }
    }

    private Map<String, String> requestHeaders = new HashMap<String, String>();

    /**
     * Aborts only when both the stored URL and the cached URL for this id are empty. Otherwise
     * initPlayer resolves and attaches the URL before startColdPlay. Any earlier start timeout is
     * removed so that only one 400 ms check is pending.
     */
    private void doColdStart(boolean userAction, int startPos)
    {
        VLog.debug("Player.Controller", "[" + position + "]doColdStart: ...userAction:" + userAction + ", playPosition:" + startPos);
        String playUrl = videoUrl;
        String newUrl = VideoUrlCache.getUrl(videoId);
        if (TextUtils.isEmpty(playUrl) && TextUtils.isEmpty(newUrl))
        {
            Log.e("Player.Controller", "doColdStart:  video url is null!!!");
            return;
        }
        initPlayer(userAction);
        playerManager.startColdPlay(VUtil.getApplication(), playerView, this, playerEventListener, startPos);
        messageHandler.removeMessages(MSG_START_TIMEOUT);
        messageHandler.sendEmptyMessageDelayed(MSG_START_TIMEOUT, 400);
    }


    private Player.EventListener playerEventListener = new Player.EventListener()
    {

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason)
        {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections)
        {

        }

        @Override
        public void onLoadingChanged(boolean isLoading)
        {
            VLog.debug("Player.Controller", "[" + position + "]onLoadingChanged[" + position + "]: isLoading:" + isLoading + ", content:" + content);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState)
        {
            // Log text only: content longer than 26 characters is cut to its first 26.
            String temp = content != null && content.length() > 26 ? content.substring(0, 26) : content;
            VLog.debug("Player.Controller", "[" + position + "]onPlayerStateChanged[" + position + "]: playWhenReady:" + playWhenReady + ", playbackState:" + playbackState + ", content:" + temp);

            // A buffering player that is paused shows no spinner; the spinner appears only while
            // the manager reports playing.
            if (playbackState == Player.STATE_BUFFERING)
            {
                if (playerManager.isPlaying())
                {
                    showLoading();
                }
            }
            else
            {
                // READY clears the spinner and the start timeout either way. With playWhenReady it
                // hides every overlay, stamps the second and third end times and reports
                // performance off the main thread. Without it, the play button is shown so the
                // user can resume.
                if (playbackState == Player.STATE_READY)
                {
                    playerView.setVisibility(View.VISIBLE);
                    hideLoading();

                    if (playWhenReady)
                    {
                        coverImage.setVisibility(View.INVISIBLE);
                        if (titleText != null)
                        {
                            titleText.setVisibility(View.INVISIBLE);
                        }
                        startPlayImage.setVisibility(View.GONE);
                        replayImage.setVisibility(View.GONE);
                        playerManager.resumePlayer();
                        VideoPerformanceHelper.getInstance().setSecondEndTime(System.currentTimeMillis());
                        VideoPerformanceHelper.getInstance().setThirdEndTime(System.currentTimeMillis());
                        reportPlayPerformance();
                    }
                    else
                    {
                        startPlayImage.setImageResource(R.drawable.ic_play_video_normal);
                        startPlayImage.setAlpha(1.0f);
                        startPlayImage.setVisibility(View.VISIBLE);
                        hideLoading();
                    }

                    messageHandler.removeMessages(MSG_START_TIMEOUT);
                }

                // The replay button appears while the cover and title stay hidden, so the player
                // view stays in place at the end.
                if (playbackState == Player.STATE_ENDED)
                {
                    playerManager.onPlayFinished();
                    hideLoading();
                    VLog.debug("Player.Controller", "[" + position + "]onPlayerStateChanged[" + position + "] FINISHED! back to cover");
                    replayImage.setVisibility(View.VISIBLE);
                    startPlayImage.setVisibility(View.GONE);
                    coverImage.setVisibility(View.INVISIBLE);
                    if (titleText != null)
                    {
                        titleText.setVisibility(View.INVISIBLE);
                    }
                }
                // Repeats a restart once if the player falls to IDLE within 100 ms of a 403
                // restart: a drop 40 ms after it triggers pause and startPlayback, while one at
                // 150 ms does not. lastRestartTime is set to 0 so it fires only once.
                if (playWhenReady && playbackState == Player.STATE_IDLE)
                {
                    if ((System.currentTimeMillis() - lastRestartTime) < 100)
                    {
                        lastRestartTime = 0;
                        VLog.debug("Player.Controller", "[" + position + "]onPlayerStateChanged: ... HAVE TO RESTART!");

                        playerManager.pauseForContext(VUtil.getApplication());
                        playerManager.startPlayback();
                    }
                }

            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode)
        {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled)
        {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error)
        {
            VLog.info("Player.Controller", "[" + position + "]onPlayerError mContext:" + context);
            VLog.info("Player.Controller", "[" + position + "]onPlayerError error:" + error.toString());
            VLog.info("Player.Controller", "[" + position + "]onPlayerError error.type:" + error.type + ",mErrorRetryCount:" + errorRetryCount);
            // Only on VideoDetailActivity, renderer and unexpected errors recreate the activity.
            // With the static count at 0, 1 or 2 it recreates and increments. At 3 it resets the
            // UI, toasts, releases the player and sets the count back to 0, and the normal
            // dispatch is skipped.
            if ((error.type == ExoPlaybackException.TYPE_RENDERER || error.type == ExoPlaybackException.TYPE_UNEXPECTED)
                    && context != null && context instanceof VideoDetailActivity)
            {
                if (errorRetryCount < 3)
                {
                    errorRetryCount++;
                    ((VideoDetailActivity) context).recreate();
                }
                else
                {
                    resetUi();
                    if (context != null)
                    {
                        Toast.makeText(VUtil.getApplication(), "播放失败", Toast.LENGTH_SHORT).show();
                    }
                    playerManager.release();
                    errorRetryCount = 0;

                }

                return;
            }

            if (error.type == ExoPlaybackException.TYPE_RENDERER)
            {
                VLog.info("Player.Controller", "[" + position + "]onPlayerError RendererException:", error.getRendererException());
            }

            VLog.debug("Player.Controller", "onPlayerError mId:" + videoId);

            boolean userAction = playerManager.isUserAction();
            VLog.info("Player.Controller", "onPlayerError: userAction:" + userAction);
            VLog.info("Player.Controller", "onPlayerError: playState:" + playerManager.getPlayerState() + ", isPlaying:" + playerManager.isPlaying());

            // Any exception from the type-specific handlers ends in the same give-up path: cover
            // UI, a toast and a released player.
            try
            {
                VLog.debug("Player.Controller", "onPlayerError: " + error.type);
                handleExoPlaybackException(error, userAction);
            } catch (Exception e)
            {
                VLog.debug("Player.Controller", "onPlayerError X: ", e);

                resetUi();
                if (context != null)
                {
                    Toast.makeText(VUtil.getApplication(), "播放失败", Toast.LENGTH_SHORT).show();
                }
                playerManager.release();
            }

        }

        @Override
        public void onPositionDiscontinuity(int reason)
        {
            VLog.debug("Player.Controller", "onLoadingChanged content:" + content + ", reason:" + reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters)
        {
            VLog.debug("Player.Controller", "onPlaybackParametersChanged: ..");
        }

        @Override
        public void onSeekProcessed()
        {
            VLog.debug("Player.Controller", "onSeekProcessed: ..");
        }
    };

    private VideoListener videoListener = new VideoListener()
    {
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio)
        {
        }

        // Logs only starts faster than 3 s: a startPlay at 1000 ms and a first frame at 1800 ms
        // logs 800 ms.
        @Override
        public void onRenderedFirstFrame()
        {
            long use = System.currentTimeMillis() - playStartTime;
            if (use < 3000)
            {
                VLog.debug("Player.Controller", "播放: use:" + use + "ms");
            }
        }
    };

    /**
     * Only source, renderer and unexpected types are handled; any other type is ignored.
     */
    private void handleExoPlaybackException(ExoPlaybackException e, boolean userAction)
    {
        VLog.debug("Player.Controller", "[" + position + "]handleExoPlaybackException: " + e.type);
        switch (e.type)
        {
        case ExoPlaybackException.TYPE_SOURCE:
            handleSourceException(e, userAction);
            break;
        case ExoPlaybackException.TYPE_RENDERER:
            handleRenderException(e, userAction);
            break;
        case ExoPlaybackException.TYPE_UNEXPECTED:
            handleUnexpectedException(e, userAction);
            break;
        }

    }

    /**
     * A 403 retries in three ways. Past 100 ms of playback it restarts at that position. A
     * user-started video refreshes the URL with autoplay. Otherwise it stops and refreshes in the
     * background without autoplay. After more than four recorded requests for this id it only
     * shows the error view, so counts 0 to 4 still retry. Any other source error stops playback
     * and marks the URL, so later starts fail fast.
     */
    private void handleSourceException(ExoPlaybackException e, boolean userAction)
    {
        IOException ioException = e.getSourceException();
        VLog.debug("Player.Controller", "handleSourceException: sourceException:", ioException);
        VLog.debug("Player.Controller", "handleSourceException: userAction:" + userAction);
        if (com.ralrorex.exoplayer.VUtil.isHttp403Error(ioException))
        {
            int count = VideoUrlCache.getRequestCount(videoId);
            VLog.debug("Player.Controller", "handleSourceException: retryCount:" + count);
            if (count > 4)
            {
                resetUi();
                showError();
            }
            else
            {
                long currentPosition = playerManager.getPlayerPosition();
                // For example, a 403 at 5000 ms restarts at 5000 ms and stamps lastRestartTime for
                // the quick-IDLE check in onPlayerStateChanged.
                if (currentPosition > 100)
                {
                    VLog.debug("Player.Controller", "handleSourceException: ...getCurrentPosition:" + currentPosition);
                    startPlayAtPosition(currentPosition);
                    lastRestartTime = System.currentTimeMillis();
                    showLoading();
                }
                else
                {
                    if (userAction)
                    {
                        showLoading();
                        updateAndroidRetry();
                    }
                    else
                    {
                        playerManager.stopPlayer();
                        startPlayImage.setAlpha(1.0f);
                        startPlayImage.setVisibility(View.VISIBLE);
                        replayImage.setVisibility(View.GONE);
                        // The URL refresh runs on the network executor. Its callback never
                        // restarts playback, so the card waits for the user to click.
                        AppExecutors.getNetworkExecutor().submit(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                playerManager.updateVideoInfo(videoId, userAction, "play_error", notAutoPlayUpdateCallback);

                            }
                        });
                    }
                }
            }

        }
        else
        {
            String errorMsg = ioException.getMessage();
            VLog.debug("Player.Controller", "handleSourceException: ...IS NOT 403!" + errorMsg);
            // getMessage may be null; only a message naming a full device gets the storage toast.
            if (errorMsg != null && errorMsg.contains("No space left on device"))
            {
                Toast.makeText(VUtil.getApplication(), "手机空间不足, 无法播放", Toast.LENGTH_SHORT).show();
            }
            playerManager.stopPlayer();
            hideLoading();
            reportVideoFail();
            // Only a user-started video shows the error view now. The URL is marked either way, so
            // the next start shows it immediately.
            if (userAction)
            {
                showError();
            }

            VideoUrlCache.addMarked(videoUrl);
        }
    }

    private void reportPlayPerformance()
    {
        AppExecutors.getNetworkExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                VideoPerformanceHelper.getInstance().report(String.valueOf(videoId));
            }
        });
    }

    /**
     * Reports the failure and shows the error without retrying. Detail-page renderer errors never
     * get here because onPlayerError handles them first.
     */
    private void handleRenderException(ExoPlaybackException e, boolean userAction)
    {
        Exception rendererException = e.getRendererException();
        VLog.debug("Player.Controller", "handleRenderException: rendererException:", rendererException);
        reportVideoFail();
        showError();
    }

    /**
     * The position must be read before release, which drops the player. After 500 ms,
     * startPlayAtPosition cold starts from it: an error at 12345 ms resumes at 12345 ms.
     */
    private void handleUnexpectedException(ExoPlaybackException e, boolean userAction)
    {
        Exception unexpectedException = e.getUnexpectedException();
        VLog.debug("Player.Controller", "handleUnexceptedException: unexpectedException:", unexpectedException);

        final long currentPosition = playerManager.getPlayerPosition();
        VLog.debug("Player.Controller", "handleUnexceptedException: currentPosition:" + currentPosition);

        playerManager.release();
        messageHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                startPlayAtPosition(currentPosition);
            }
        }, 500);
    }

    private void reportVideoFail()
    {
        VideoPerformanceHelper.reportStatistic(statType, statPage, statCategory, "LDVideoFail");

    }

    /**
     * The parameter shadows the position field, which is why the log uses this.position. It
     * detaches the manager, then posts the cold start to the main thread as a non-user action. The
     * long is cast to int, which holds positions up to about 24.8 days.
     */
    private void startPlayAtPosition(final long position)
    {
        VLog.debug("Player.Controller", "[" + this.position + "]startPlayAtPosition: ..." + position);
        playerManager.onDetach();
        Worker.postOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                doColdStart(false, (int) position);
            }
        });
    }

    /**
     * For a user action it arms the 30 s retry timeout and stops and clears the player before
     * asking UpdateHandler to refresh the URL with retryUpdateCallback. Either callback cancels
     * the timeout; if neither arrives in time, onRetryTimeout gives up.
     */
    private void updateAndroidRetry()
    {
        boolean userAction = playerManager.isUserAction();
        VLog.debug("Player.Controller", "[" + position + "]updateAndroidRetry...userAction:" + userAction + ", mId:" + videoId);
        if (userAction)
        {
            messageHandler.removeMessages(MSG_RETRY_TIMEOUT);
            messageHandler.sendEmptyMessageDelayed(MSG_RETRY_TIMEOUT, 30000);
            playerManager.stopAndClear();
        }

        VideoPerformanceHelper.getInstance().setFirstStartTime(System.currentTimeMillis());
        UpdateHandler.getInstance().updateVideoInfo(videoId, retryUpdateCallback, true);
    }

    /**
     * A success here only logs and does not restart playback. A failure goes through the same
     * onUpdateFailed as the retry path.
     */
    private UpdateCallback notAutoPlayUpdateCallback = new UpdateCallback()
    {
        @Override
        public void onUpdateSuccess(String oldUrl, String newUrl)
        {
            VLog.debug("Player.Controller", "[" + position + "]updateCallbackNotAutoPlay.updateSuccess: ...old:" + oldUrl);
            VLog.debug("Player.Controller", "updateCallbackNotAutoPlay.updateSuccess: ...new:" + newUrl);
        }

        @Override
        public void onUpdateFailed()
        {
            Log.e("Player.Controller", "updateCallbackNotAutoPlay.updateFailed: .... update url for id:" + videoId);
            LdExoPlayerController.this.onUpdateFailed();
        }
    };

    /**
     * Marks the URL so later clicks show the error. The error view appears only if this
     * manager's user-action flag is set and this manager still holds this URL.
     */
    private void onUpdateFailed()
    {
        VLog.debug("Player.Controller", "[" + position + "]onUpdateFailed: ..." + videoUrl);
        VideoPerformanceHelper.getInstance().setFirstEndTime(System.currentTimeMillis());
        messageHandler.removeMessages(MSG_RETRY_TIMEOUT);
        VideoUrlCache.addMarked(videoUrl);
        VLog.debug("Player.Controller", "onUpdateFailed: ..." + playerManager.getVideoUrl());
        // Reads this controller's own manager for the user-action flag.
        if (playerManager.isUserAction() && playerManager.getVideoUrl() != null && playerManager.getVideoUrl().equals(videoUrl))
        {
            messageHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    showError();
                }
            });
        }
    }

    private UpdateCallback retryUpdateCallback = new UpdateCallback()
    {
        @Override
        public void onUpdateSuccess(String oldUrl, String newUrl)
        {
            VLog.debug("Player.Controller", "[" + position + "]updateCallback.updateSuccess: ...old:" + oldUrl);
            VLog.debug("Player.Controller", "updateCallback.updateSuccess: ...new:" + newUrl);
            // The holder entry moves from the old URL to the new one before reloadVideo reads the
            // new URL from VideoUrlCache and startRePlay restarts.
            playerManager.copyHolder(oldUrl, newUrl);
            messageHandler.removeMessages(MSG_RETRY_TIMEOUT);
            VideoPerformanceHelper.getInstance().setFirstEndTime(System.currentTimeMillis());
            reloadVideo();
            startRePlay();
        }

        @Override
        public void onUpdateFailed()
        {
            Log.e("Player.Controller", "updateCallback.updateFailed: .... update url for id:" + videoId);
            LdExoPlayerController.this.onUpdateFailed();

        }
    };

    /**
     * Clears the second start time and stamps the third, so the retried start is timed separately.
     * The restart is posted to the main thread with the manager's current user-action flag.
     */
    private void startRePlay()
    {
        VLog.debug("Player.Controller", "[" + position + "]startRePlay: ...mPlayerManager.isUserAction():" + playerManager.isUserAction());
        VideoPerformanceHelper.getInstance().setSecondStartTime(0);
        VideoPerformanceHelper.getInstance().setThirdStartTime(System.currentTimeMillis());
        Worker.postOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                startPlay(playerManager.isUserAction(), false);
            }
        });
    }

    /**
     * Gives up after 30 s without a refresh answer. stopPlayback also clears every handler
     * message, the release drops the player, and the cover with a play button and a toast returns.
     */
    private void onRetryTimeout()
    {
        VLog.debug("Player.Controller", "[" + position + "]onRetryTimeout: ...");
        stopPlayback(-1);
        playerManager.release();

        coverImage.setAlpha(1.0f);
        coverImage.setVisibility(View.VISIBLE);
        if (titleText != null)
        {
            titleText.setVisibility(View.VISIBLE);
        }
        startPlayImage.setAlpha(1.0f);
        startPlayImage.setVisibility(View.VISIBLE);
        replayImage.setVisibility(View.GONE);

        if (context != null)
        {
            Toast.makeText(VUtil.getApplication(), "视频源无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean hasVideo()
    {
        return !TextUtils.isEmpty(videoUrl);
    }

    /**
     * Copies the cached URL for this id as returned, without the emptiness check that initPlayer
     * and resumePlay apply.
     */
    @Override
    public void reloadVideo()
    {
        videoUrl = VideoUrlCache.getUrl(videoId);
    }

    /**
     * If the manager is playing, the player view stays and the overlays hide; otherwise the cover,
     * title and play button come back and the player view is gone. Both cases unbind the player
     * from the view until the next attach.
     */
    private void showIdleState()
    {
        hideLoading();
        if (playerManager.isPlaying())
        {
            playerView.setVisibility(View.VISIBLE);
            startPlayImage.setVisibility(View.GONE);
            replayImage.setVisibility(View.GONE);

            coverImage.setAlpha(1.0f);
            coverImage.setVisibility(View.INVISIBLE);
            if (titleText != null)
            {
                titleText.setVisibility(View.INVISIBLE);
            }
        }
        else
        {
            startPlayImage.setVisibility(View.VISIBLE);
            replayImage.setVisibility(View.GONE);
            coverImage.setAlpha(1.0f);
            coverImage.setVisibility(View.VISIBLE);
            if (titleText != null)
            {
                titleText.setVisibility(View.VISIBLE);
            }
            playerView.setVisibility(View.GONE);
        }
        playerView.setPlayer(null);

    }

    /**
     * A non-empty cached URL for this id replaces the stored one before attaching. With no URL at
     * all, it only logs and nothing is attached. attachPlayer receives both listeners, the
     * user-action flag and keepPlayerOnDetach.
     */
    public void initPlayer(boolean userAction)
    {
        long t = System.currentTimeMillis();
        Log.e("Player.Controller", "[" + position + "]initPlayer: ...userAction:" + userAction + ", mId:" + videoId);
        String newUrl = VideoUrlCache.getUrl(videoId);

        if (!TextUtils.isEmpty(newUrl))
        {
            videoUrl = newUrl;
            VLog.debug("Player.Controller", "initPlayer[" + position + "]: ...use new mVideoUrl:" + videoUrl);
        }
        VLog.debug("Player.Controller", "initPlayer[" + position + "]: ...");
        if (!TextUtils.isEmpty(videoUrl))
        {
            String url = VideoUrlCache.getUrl(videoId);
            if (!TextUtils.isEmpty(url))
            {
                videoUrl = url;
            }
            playerManager.attachPlayer(VUtil.getApplication(), this, position, playerView, videoUrl, playerEventListener, videoListener, userAction, keepPlayerOnDetach);

        }
        else
        {
            Log.e("Player.Controller", "initPlayer: mVideoUrl:" + videoUrl + " is NULL!");
        }
        VLog.debug("Player.Controller", "initPlayer[" + position + "] use:" + (System.currentTimeMillis() - t) + "ms");
    }

    /**
     * Returns the card to its idle cover state: spinner, error view and thin progress bar off, and
     * the player unbound from the view. The duration label text is reset only when duration is
     * positive.
     */
    public void resetUi()
    {
        long t = System.currentTimeMillis();
        VLog.debug("Player.Controller", "resetUi[" + position + "]: ...");
        hideLoading();

        startPlayImage.setVisibility(View.VISIBLE);
        replayImage.setVisibility(View.GONE);
        coverImage.setAlpha(1.0f);
        coverImage.setVisibility(View.VISIBLE);
        if (titleText != null)
        {
            titleText.setVisibility(View.VISIBLE);
        }
        showDuration();
        if (playerView != null)
        {
            playerView.setPlayer(null);
        }
        if (errorLayout != null)
        {
            errorLayout.setVisibility(View.GONE);
        }
        if (playProgressBar != null)
        {
            playProgressBar.setVisibility(View.GONE);
        }


        VLog.debug("Player.Controller", "resetUi[" + position + "] use:" + (System.currentTimeMillis() - t) + "ms");
    }

    /**
     * When neither the cover nor the player view is visible, the cover, title and play button are
     * restored so the card is never blank. A bound controller refreshes its URL from the cache and
     * re-registers under the given position. The cover UI is reset unless the manager already
     * plays this URL, except on NewTopicDetailActivity, where it always resets.
     */
    public void resumePlay(int position)
    {
        long t = System.currentTimeMillis();
        if (coverImage != null && playerView != null)
        {
            if (coverImage.getVisibility() != View.VISIBLE && playerView.getVisibility() != View.VISIBLE)
            {
                coverImage.setVisibility(View.VISIBLE);
                if (titleText != null)
                {
                    titleText.setVisibility(View.VISIBLE);
                }
                if (startPlayImage != null)
                {
                    startPlayImage.setVisibility(View.VISIBLE);
                }
                if (replayImage != null)
                {
                    replayImage.setVisibility(View.GONE);
                }

            }
        }

        if (isBound)
        {
            String newVideoUrl = VideoUrlCache.getUrl(videoId);
            if (!TextUtils.isEmpty(newVideoUrl))
            {
                videoUrl = newVideoUrl;
            }
            playerManager.bindHolder(videoId, position, videoUrl, this);
            String playUrl = playerManager.getPlayerUrl();

            boolean isSameUrl = videoUrl != null && videoUrl.equals(playUrl);

            if (isSameUrl)
            {
                if (context instanceof NewTopicDetailActivity)
                {
                    resetUi();
                }
            }
            else
            {
                resetUi();
            }

            hideLoading();

            isRetryPending = true;

        }

    }

    /**
     * Saves the position if a video is playing, releases this holder for the given position, and
     * removes every pending handler message, including the progress loop and all timeouts.
     */
    public void stopPlayback(int position)
    {
        long t = System.currentTimeMillis();
        pauseIfPlaying();
        playerManager.releaseHolder(position, this, videoUrl);
        hideLoading();

        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * After this call showLoading does nothing and onControlVisible falls back to the application
     * context. The handler is emptied and the manager drops its holders.
     */
    public void clearContext()
    {
        context = null;
        if (messageHandler != null)
        {
            messageHandler.removeCallbacksAndMessages(null);
        }
        playerManager.clearHolders();
    }

    /**
     * Stops receiving player events and drops every pending message. resetUi is posted to the main
     * thread, so detach may be called from another thread.
     */
    @Override
    public void detach()
    {
        long t = System.currentTimeMillis();
        VLog.debug("Player.Controller", "onDetached[" + position + "]: ...");
        playerManager.removeListener(playerEventListener);

        messageHandler.removeMessages(MSG_WAIT_TIMEOUT);

        messageHandler.removeCallbacksAndMessages(null);

        Worker.postOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                resetUi();
            }
        });

        int count = VideoUrlCache.getRequestCount(videoId);
        VLog.debug("Player.Controller", "onDetached: use:" + (System.currentTimeMillis() - t) + "ms");
    }

    /**
     * Removes the listener from the shared singleton, even when this controller owns a separate
     * detail manager, and then attaches again as a non-user action.
     */
    @Override
    public void onAttached()
    {
        long t = System.currentTimeMillis();
        removePlayerListener();

        initPlayer(false);
    }

    private void removePlayerListener()
    {
        PlayerManager playerManager1 = PlayerManager.getInstance();
        playerManager1.removeListener(playerEventListener);
    }

    /**
     * Back is consumed only in full screen, where it returns to inline; otherwise the host handles
     * it.
     */
    @Override
    public boolean onBackPressed()
    {
        VLog.debug("Player.Controller", "onBackPressed[" + position + "]: ...mMode:" + screenMode + ", this:" + this);

        if (screenMode == 1)
        {
            toggleScreenMode();
            return true;
        }
        return false;
    }

    /**
     * Only asks the manager to save the current position when a video is playing; nothing else
     * happens here.
     */
    public void pauseIfPlaying()
    {
        if (playerManager.isPlayingVideo())
        {
            playerManager.saveCurrentPosition();
        }
    }

    /**
     * fromPage and file become the category and subcategory used by the click report and the
     * failure statistic, so this must be set before the first click to be included.
     */
    public void setStatParams(int statType, String statPage, String fromPage, String file)
    {
        this.statType = statType;
        this.statPage = statPage;
        statCategory = fromPage;
        statSubCategory = file;
    }

    /**
     * Same as resumePlay; the position is passed on to bindHolder.
     */
    public void playFromPosition(int position)
    {
        resumePlay(position);
    }

    public void onPause()
    {
        pauseIfPlaying();
    }


    /**
     * Optional: the error layout stays clickable, but a click does nothing while this is null.
     */
    private ErrorViewClickListener errorClickListener = null;

    public void setErrorClickListener(ErrorViewClickListener errorClickListener)
    {
        this.errorClickListener = errorClickListener;
    }

    /**
     * Cancels the start timeout so the spinner cannot return over the error. It hides spinner and
     * start button and shows the error layout, whose click is forwarded to errorClickListener.
     * errorLayout is not null-checked here.
     */
    private void showError()
    {
        messageHandler.removeMessages(MSG_START_TIMEOUT);
        hideLoading();

        startPlayImage.setVisibility(View.INVISIBLE);
        replayImage.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);


        errorLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (errorClickListener != null)
                {
                    errorClickListener.onClick();
                }
            }
        });
    }

    public boolean isFullScreen()
    {
        return screenMode == 1;
    }

    public void showController()
    {
        if (playerView != null)
        {
            playerView.showController();
        }
    }

    /**
     * Releases the player and then destroys the manager, so this controller must not start
     * playback afterwards.
     */
    public void releasePlayer()
    {
        if (playerManager != null)
        {
            playerManager.release();
            playerManager.destroy();
        }
    }

    /**
     * Tears down in order: stopPlayback saves, releases the holder and clears messages,
     * clearContext drops context and holders, and releasePlayer destroys the manager.
     */
    public void destroy()
    {
        stopPlayback(-1);
        clearContext();
        releasePlayer();
    }

    /**
     * Implemented by the host to react when the user taps the error layout.
     */
    public interface ErrorViewClickListener
    {
        void onClick();
    }
}
