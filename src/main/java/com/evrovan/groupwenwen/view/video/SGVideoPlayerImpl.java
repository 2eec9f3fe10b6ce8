/*
 * Embeds a video player view with a black root layout that holds a texture view and a swappable
 * controller. It drives an IMediaPlayer through an integer state: 0 idle, 1 preparing, 2 prepared,
 * 3 playing, 4 paused, 5 buffering while playing, 6 buffering while paused, 7 completed, -1 error.
 * The start path registers with the single-player manager, requests audio focus and attaches the
 * texture view. Its surface callback then creates or resets the player on MediaDispatcher, and
 * preparation runs on the UI queue. Player callbacks are reposted to views, and a delayed stall
 * check plus one URL-refresh retry turn failures into a second attempt.
 */
package com.evrovan.groupwenwen.view.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.statistics.VideoPerformanceHelper;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;
import com.evrovan.groupwenwen.ui.help.SGVideoUrlManager;
import com.evrovan.groupwenwen.util.SGVideoHelper;
import com.evrovan.groupwenwen.util.SGVideoRecordManager;

import java.io.IOException;
import java.util.Map;

public class SGVideoPlayerImpl extends FrameLayout implements TextureView.SurfaceTextureListener, SGVideoPlayer {

    /**
     * Key for SGVideoUrlManager and for saved positions; start refuses to play when it is zero or
     * negative.
     */
    private int videoId;
    private Context context;
    /**
     * Volatile because it is created, reset and released inside runnables posted to
     * MediaDispatcher while listeners and getters read it elsewhere; null until initMediaPlayer
     * runs and again after release.
     */
    private volatile IMediaPlayer mediaPlayer; // 播放器
    private AudioManager audioManager; // 音频焦点管理
    private FrameLayout rootLayout; // 播放器布局
    private SGTextureView textureView; // 显示视频
    private SGVideoPlayerAbstractController controller; // 控制器
    /**
     * The first texture delivered by the texture view, kept across re-attachments so
     * onSurfaceTextureAvailable can hand it back; freed only in release.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * One instance reused by every schedule; pending runs are removed by its class simple name as
     * token.
     */
    private PlayErrorMonitorTask errorMonitorTask;

    private Map<String, String> headers; // 请求视频播放的header
    /**
     * Uses the codes listed above; every change is pushed to the controller with setPlayState.
     */
    private int state = 0; // 播放状态
    /**
     * 10 is normal and 11 full screen; enterFullScreen also handles 12, which this class never
     * assigns.
     */
    private int screenMode = 10; // 屏幕模式
    private int bufferPercentage; // 缓冲百分比
    /**
     * Read in onPrepared; when true the saved position for the current URL is sought before
     * startPosition is applied.
     */
    private boolean useRecordedPosition = true; // 准备完成后是否跳到记录的播放位置
    private long startPosition;
    private NewArticle article;
    /**
     * The code, value and page below feed reportStatistic; statisticEvent is the event sent on
     * each startPlayback.
     */
    private int statisticCode;
    private String statisticValue;
    private String statisticPage;
    private String statisticEvent;
    /**
     * Every constructor funnels here, so the root layout and monitor task exist before any setter
     * can touch them.
     */
    public SGVideoPlayerImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public SGVideoPlayerImpl(Context context) {
        this(context, null);
    }

    public SGVideoPlayerImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the root layout is created eagerly; the texture view is added in startPlayback and the
     * controller in setController.
     */
    private void initView() {
        rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.setBackgroundColor(Color.BLACK);
        addView(rootLayout, params);
        errorMonitorTask = new PlayErrorMonitorTask();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    /**
     * Overrides View.setId without calling super, so the value becomes the video id and the view's
     * own id stays unchanged.
     */
    @Override
    public void setId(int id) {
        this.videoId = id;
    }

    public void setArticle(NewArticle article) {
        this.article = article;
    }

    /**
     * Builds a WebArticleInfo with open type 11 from the article's id, praise state, praise and
     * comment counts and source URL, then opens WebViewDetailActivity; does nothing without an
     * article.
     */
    public void openArticleDetail() {
        if (article != null) {
            Intent intent = new Intent(getContext(), WebViewDetailActivity.class);
            WebArticleInfo info = new WebArticleInfo();
            info.setOpenType(11);
            info.setId(String.valueOf(article.getId()));
            info.setPraised(article.getIsCurUserPraise());
            info.setPraiseCount(article.getPraisedNum());
            info.setCommentCount(article.getCommentNum());
            info.setUrl(article.getSrcUrl());
            intent.putExtra("web_article_info", info);
            getContext().startActivity(intent);
        }
    }

    /**
     * Resets and binds the new controller before adding it above the texture view, which
     * attachTextureView inserts at index 0. It must be called before start, because start and
     * every listener use controller without a null check.
     */
    public void setController(SGVideoPlayerAbstractController controller) {
        rootLayout.removeView(this.controller);
        this.controller = controller;
        this.controller.reset();
        this.controller.setVideoPlayer(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(this.controller, params);
    }

    public SGVideoPlayerAbstractController getController() {
        return controller;
    }

    /**
     * 播放
     */
    @Override
    public void start() {
        // Only an idle player can start; the early returns below leave state at 0, so start can
        // simply be called again.
        if (state == 0) {
            if(!AppUtil.isNetworkConnected(getContext())) {
                ToastUtils.showResourceToastSafely(getContext(),R.string.no_network_load_data_tip);
                return;
            }
            if (videoId <= 0) {
                return;
            }else if(TextUtils.isEmpty(SGVideoUrlManager.getInstance().getUrl(videoId))){
                ToastUtils.showResourceToastSafely(getContext(), R.string.no_network_load_data_tip);
                return;
            }
            // Moving to preparing before the probe branch blocks a second start from re-entering.
            state = 1;
            controller.setPlayState(state);
            SGVideoLog.debug("STATE_PREPARING");
            if (article != null) {
                String url = article.getSrcUrl();
                // A source URL containing this marker is passed to SGVideoHelper.probeVideoUrl,
                // and this method returns without calling startPlayback.
                if (url != null && url.contains("bilibili")) {
                    SGVideoHelper.probeVideoUrl(this, videoId, url);
                    return;
                }
            }
            startPlayback();

        } else {
            SGVideoLog.debug("只有在mCurrentState == STATE_IDLE时才能调用start方法.");
        }
    }

    /**
     * Order matters: registering first stops any other current player; the texture view must exist
     * and be attached so its surface callback can open the player; the monitor then gives
     * preparation 6000 ms. Timing stage two starts here and ends in onPrepared or onError.
     */
    public void startPlayback() {
        SGVideoPlayerManager.getInstance().setCurrentPlayer(this);
        requestAudioFocus();
        initTextureView();
        attachTextureView();
        scheduleErrorMonitor(6000);
        reportStatistic(statisticEvent);
        VideoPerformanceHelper.getInstance().resetAll();
        VideoPerformanceHelper.getInstance().setSecondStartTime(System.currentTimeMillis());
    }
    private void scheduleErrorMonitor(int time) {
        // 先移除等待中的检测任务，再在time毫秒后重新检测
        MediaDispatcher.getInstance().removeCallbacksByToken(PlayErrorMonitorTask.class.getSimpleName());
        MediaDispatcher.getInstance().postDelayed(errorMonitorTask, time, errorMonitorTask.getClass().getSimpleName());
    }

    /**
     * 重新播放
     */
    @Override
    public void restart() {
        // Resumes 4 to 3 and 6 to 5. From 7 it clears the saved position for the URL before
        // starting again. From -1 it reopens the player, which retryPlay relies on after forcing
        // the error state.
        if (state == 4) {
            mediaPlayer.start();
            state = 3;
            controller.setPlayState(state);
            SGVideoLog.debug("STATE_PLAYING");
        } else if (state == 6) {
            mediaPlayer.start();
            state = 5;
            controller.setPlayState(state);
            SGVideoLog.debug("STATE_BUFFERING_PLAYING");
        } else if (state == 7) {
            SGVideoRecordManager.getInstance().putRecord(SGVideoUrlManager.getInstance().getUrl(videoId), 0);
            state = 3;
            mediaPlayer.start();
            controller.setPlayState(state);
        } else if (state == -1) {
            // State is not touched here; openMediaPlayer moves it back to preparing once
            // prepareAsync is issued.
            initMediaPlayer();
        } else {
            SGVideoLog.debug("NiceVideoPlayer在mCurrentState == " + state + "时不能调用restart()方法.");
        }
    }

    /**
     * 暂停
     */
    @Override
    public void pause() {
        // The two ifs cannot both fire, because after the first block state is 4; states other
        // than 3 and 5 are ignored.
        if (state == 3) {
            mediaPlayer.pause();
            state = 4;
            controller.setPlayState(state);
            SGVideoLog.debug("STATE_PAUSED");
        }
        if (state == 5) {
            mediaPlayer.pause();
            state = 6;
            controller.setPlayState(state);
            SGVideoLog.debug("STATE_BUFFERING_PAUSED");
        }
    }

    /**
     * seek to
     */
    @Override
    public void seekTo(long time) {
        // Ignored before the player exists; there is no state check, so a seek while preparing
        // goes straight to the player.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(time);
        }
    }

    /**
     * 设置音量
     */
    @Override
    public void setVolume(int volume) {
        // Sets the system music stream volume without showing UI (flags 0); has no effect until
        // requestAudioFocus has created audioManager.
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
    }

    /**
     * Reposted to the controller so state changes on the UI thread, and applied only while still
     * preparing, so a late prepare after a stop (state 0) is ignored.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(final IMediaPlayer mp) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    if(isPreparing()) {
                        state = 2;
                        controller.setPlayState(state);
                        SGVideoLog.info("onPrepared ---> STATE_PREPARED");
                        SGLog.logInfo("MediaPlayer.onPrepared--->start");
                        // Playback starts before seeking; the saved position is applied first and
                        // a non-zero startPosition then replaces it, e.g. saved 30000 and
                        // startPosition 5000 ends at 5000.
                        mp.start();
                        if (useRecordedPosition) {
                            long position = SGVideoRecordManager.getInstance().getRecord(SGVideoUrlManager.getInstance().getUrl(videoId));
                            mp.seekTo(position);
                        }
                        if (startPosition != 0) {
                            mp.seekTo(startPosition);
                        }
                        // Preparation reached the player, so the pending stall check is dropped.
                        cancelErrorMonitor();
                        // retried tells which timing stage this prepare closes: a first attempt
                        // ends stage two, a prepare after a URL refresh ends stage three.
                        if (retried) {//二次播放
                            VideoPerformanceHelper.getInstance().setThirdEndTime(System.currentTimeMillis());
                        } else {//一次播放
                            VideoPerformanceHelper.getInstance().setSecondEndTime(System.currentTimeMillis());
                        }
                        VideoPerformanceHelper.getInstance().report(String.valueOf(videoId));
                    }
                }
            });
        }
    };

    /**
     * Resizes the texture view to the frame size on its own queue; the aspect-ratio numerator and
     * denominator are ignored.
     */
    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, final int width, final int height, int sar_num, int sar_den) {
            textureView.post(new Runnable() {
                @Override
                public void run() {
                    textureView.adaptVideoSize(width, height);
                    SGVideoLog.debug("onVideoSizeChanged ——> width：" + width + "， height：" + height);
                }
            });

        }
    };

    /**
     * Moves to completed; both restart and stopPlayback then store 0 as the saved position for
     * this URL.
     */
    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            rootLayout.post(new Runnable() {
                @Override
                public void run() {
                    state = 7;
                    controller.setPlayState(state);
                    SGVideoLog.debug("onCompletion ——> STATE_COMPLETED");
                    // 清除屏幕常亮
                    rootLayout.setKeepScreenOn(false);
                }
            });
        }
    };

    /**
     * False for the first attempt of a session, set true once retryPlay has a result and reset
     * only in stopPlayback; decides whether the next error retries or becomes final.
     */
    private boolean retried=false;
    /**
     * Also called directly with codes made here: -1 from the stall check, -2 when there is no id
     * to refresh, -3 when the refresh reply has a non-zero errno and -4 when the refresh request
     * fails.
     */
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, final int what, final int extra) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    SGVideoLog.info("onError---> STATE_ERROR ———— what：" + what + ", extra: " + extra);
                    // A -38 in either field is logged and otherwise ignored: no state change and
                    // no retry.
                    if (what == -38||extra == -38) {
                        // -38 不作为播放错误处理
                    }else{
                        // A second failure is final: error state, stall check cancelled, failure
                        // event reported and timing stage three closed.
                        if (retried ) {//二次播放错误
                            state = -1;
                            controller.setPlayState(state);
                            cancelErrorMonitor();
                            reportStatistic("LDVideoFail");
                            VideoPerformanceHelper.getInstance().setThirdEndTime(System.currentTimeMillis());
                            VideoPerformanceHelper.getInstance().report(String.valueOf(videoId));
                        } else {//一次播放错误，再刷一次url播放
                            // Stage one, the URL refresh, starts at the same instant stage two
                            // closes.
                            VideoPerformanceHelper.getInstance().setFirstStartTime(System.currentTimeMillis());
                            VideoPerformanceHelper.getInstance().setSecondEndTime(System.currentTimeMillis());
                            retryPlay();
                        }
                    }
                }
            });

            return true;
        }
    };

    /**
     * Maps info codes to state on the UI queue, with the meanings given in the comments below.
     */
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, final int what, final int extra) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    if (what == 3) { // 播放器开始渲染
                        state = 3;
                        controller.setPlayState(state);
                        SGVideoLog.info("onInfo ---> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING");
                    } else if (what == 701) { // MediaPlayer暂时不播放，以缓冲更多的数据
                        // Buffering that starts while paused stays paused (6), so the pause
                        // survives; otherwise it becomes buffering while playing (5).
                        if (state == 4 || state == 6) {
                            state = 6;
                            SGVideoLog.debug("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PAUSED");
                        } else {
                            state = 5;
                            SGVideoLog.debug("onInfo ——> MEDIA_INFO_BUFFERING_START：STATE_BUFFERING_PLAYING");
                        }
                        controller.setPlayState(state);
                    } else if (what == 702) { // 填充缓冲区后，MediaPlayer恢复播放/暂停
                        // Buffering end returns 5 to 3 and 6 to 4 and leaves any other state
                        // alone.
                        if (state == 5) {
                            state = 3;
                            controller.setPlayState(state);
                            SGVideoLog.debug("onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PLAYING");
                        }
                        if (state == 6) {
                            state = 4;
                            controller.setPlayState(state);
                            SGVideoLog.debug("onInfo ——> MEDIA_INFO_BUFFERING_END： STATE_PAUSED");
                        }
                    } else if (what == 10001) { // 视频旋转了extra度，需要恢复
                        if (textureView != null) {
                            // The angle in extra is applied to the view, e.g. 90 turns it a
                            // quarter turn.
                            textureView.setRotation(extra);
                            SGVideoLog.debug("视频旋转角度：" + extra);
                        }
                    } else if (what == 801) {
                        SGVideoLog.debug("视频不能seekTo，为直播视频");
                    } else {
                        SGVideoLog.debug("onInfo ——> what：" + what);
                    }
                }
            });

            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, final int percent) {
            controller.post(new Runnable() {
                @Override
                public void run() {
                    // Stored only; the controller reads it through getBufferPercentage.
                    bufferPercentage = percent;
                }
            });

        }
    };

    /*************************
     * SurfaceTextureListener
     **********************/

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        // The first texture opens the player. When the texture view is reattached, e.g. moved to
        // full screen, a new texture arrives; handing back the saved one keeps the player's
        // surface valid without reopening it.
        if (this.surfaceTexture == null) {
            this.surfaceTexture = surfaceTexture;
            initMediaPlayer();
        } else {
            textureView.setSurfaceTexture(this.surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning false while a texture is held tells TextureView not to release it, so rendering
     * survives detaches; release frees it and only then does this return true.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 申请音频焦点
     */
    private void requestAudioFocus() {
        // Runs on MediaDispatcher and requests focus only while audioManager is null, so once per
        // session since release nulls it. No listener is passed, so this class is not told of
        // focus changes.
        MediaDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (audioManager == null) {
                    audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }
            }
        });

    }

    /**
     * 初始化MediaPlayer
     */
    private void initMediaPlayer() {
        // On MediaDispatcher, the first call creates an AndroidMediaPlayer on the music stream;
        // later calls, from restart after an error, reset the existing one, and listeners and data
        // source are then set again.
        MediaDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    SGLog.logInfo("initMediaPlayer--->实例化MediaPlayer");
                    mediaPlayer = new AndroidMediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                }else{
                    SGLog.logInfo("initMediaPlayer--->reset");
                    mediaPlayer.reset();
                }
                openMediaPlayer();
            }
        });
    }

    /**
     * Listeners are set on the caller's thread, but data source, surface and prepareAsync are
     * posted to the root layout's queue and run later on the UI thread.
     */
    private void openMediaPlayer() {
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
        mediaPlayer.setLooping(false);
        // 准备、加载
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The URL is read at this moment, so one refreshed by retryPlay is used on the
                    // retry.
                    String url = SGVideoUrlManager.getInstance().getUrl(videoId) ;
                    SGLog.logInfo("文章--->"+ videoId+"---playurl--->"+url);
                    mediaPlayer.setDataSource(context.getApplicationContext(), Uri.parse(url), headers);
                    // Wraps the saved texture once and is reused across resets until release frees
                    // it.
                    if (surface == null) {
                        surface = new Surface(surfaceTexture);
                    }
                    mediaPlayer.setSurface(surface);
                    SGLog.logInfo("openMediaPlayer--->prepareAsync");
                    mediaPlayer.prepareAsync();
                    // 设置屏幕常亮
                    rootLayout.setKeepScreenOn(true);
                    // After a retry the state is -1, so it is set back to preparing here;
                    // otherwise onPrepared would ignore the prepare.
                    if (state != 1) {
                        state = 1;
                        controller.setPlayState(state);
                        SGVideoLog.debug("openMediaPlayer--->STATE_PREPARING");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SGVideoLog.error("打开播放器发生错误", e);
                }
            }
        });
    }

    /**
     * 初始化TextureView
     */
    private void initTextureView() {
        // Created once; the listener stays attached across every reattachment.
        if (textureView == null) {
            textureView = new SGTextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * 给容器添加TextureView
     */
    private void attachTextureView() {
        // Removing first keeps a repeated start from adding the view twice; index 0 keeps it
        // beneath the controller.
        rootLayout.removeView(textureView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        rootLayout.addView(textureView, 0, params);
    }

    private void cancelErrorMonitor() {
        MediaDispatcher.getInstance().removeCallbacksByToken(PlayErrorMonitorTask.class.getSimpleName());
    }

    /**
     * With a non-empty statisticValue the event carries an entity of code and value; otherwise
     * only event and page are sent.
     */
    private void reportStatistic(String eventType) {
        if ((!TextUtils.isEmpty(statisticValue))) {
            SGStatisticManager.ReportEntity entity = new SGStatisticManager.ReportEntity();
            entity.setEntityId(statisticCode);
            entity.setEntityValue(statisticValue);
            SGStatisticManager.reportAction(eventType, statisticPage, entity);
        } else {
            SGStatisticManager.reportAction(eventType, statisticPage);
        }
    }

    /**
     * Second attempt after a first failure: fetches a fresh URL for the id, stores it and restarts
     * from the error state. Without an id it marks retried and reports -2, which is then final.
     */
    private void retryPlay() {
        if (videoId == 0) {
            retried = true;
            errorListener.onError(mediaPlayer, -2, 0);
        } else {
            HttpExecutor.updateVideoUrl(getContext(), String.valueOf(videoId), new HttpRequestCallBack<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse data) {
                    handleRefreshResponse((CommonResponse) data);
                }

                public void handleRefreshResponse(final CommonResponse response) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoPerformanceHelper.getInstance().setFirstEndTime(System.currentTimeMillis());
                            // Set before restart or the nested onError, so any further failure is
                            // final instead of another retry.
                            retried = true;
                            if (response.getResult().getErrno() == 0) {
                                SGLog.logInfo("二次刷新url--->" + response.getData());
                                SGVideoUrlManager.getInstance().setUrl(videoId, response.getData());
                                // Forcing the error state sends restart to initMediaPlayer; a new
                                // 6000 ms stall check covers the second attempt.
                                state = -1;
                                scheduleErrorMonitor(6000);
                                VideoPerformanceHelper.getInstance().setThirdStartTime(System.currentTimeMillis());
                                restart();
                            } else {
                                errorListener.onError(mediaPlayer, -3, 0);
                            }
                        }

                    });

                }

                @Override
                public void onError(IOException e) {
                    Worker.postOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            VideoPerformanceHelper.getInstance().setFirstEndTime(System.currentTimeMillis());

                            retried = true;
                            errorListener.onError(mediaPlayer, -4, 0);
                        }
                    });

                }
            });
        }
    }

    /**
     * 进入全屏
     */
    @Override
    public void enterFullScreen() {
        // Moves the root layout out of this view, or out of the content view in mode 12, into the
        // activity's content view at full size and forces landscape; the texture view moves with
        // it. Does nothing when already full screen.
        if (screenMode == 11) return;
        // 隐藏ActionBar、状态栏，并横屏
        SGVideoUtil.showFullScreen(context);
        SGVideoUtil.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup contentView = (ViewGroup) SGVideoUtil.getActivity(context).findViewById(android.R.id.content);
        if (screenMode == 12) {
            contentView.removeView(rootLayout);
        } else {
            removeView(rootLayout);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.addView(rootLayout, params);
        screenMode = 11;
        controller.setScreenMode(screenMode);
        SGVideoLog.debug("MODE_FULL_SCREEN");
    }

    /**
     * 退出全屏
     */
    @Override
    public boolean exitFullScreen() {
        // Reverses enterFullScreen into portrait with the root layout back inside this view;
        // returns false when not full screen, so callers can tell whether anything changed.
        if (screenMode == 11) {
            SGVideoUtil.hideFullScreen(context);
            SGVideoUtil.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            ViewGroup contentView = (ViewGroup) SGVideoUtil.getActivity(context).findViewById(android.R.id.content);
            contentView.removeView(rootLayout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(rootLayout, params);
            screenMode = 10;
            controller.setScreenMode(screenMode);
            SGVideoLog.debug("MODE_NORMAL");
            return true;
        }
        return false;
    }

    /**
     * 释放播放器
     */
    public void release() {
        // Player and audio focus are freed later on MediaDispatcher, while the texture view,
        // surface and texture are freed at once. Clearing surfaceTexture makes the next attachment
        // open a new player.
        MediaDispatcher.getInstance().post(new Runnable() {
            @Override
            public void run() {
                SGLog.logInfo("--->释放播放器");
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                    audioManager = null;
                }
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        });

        // 释放SurfaceTexture
        rootLayout.removeView(textureView);
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        // Idle again, so start works; a prepare arriving from the old player sees state 0 and does
        // nothing.
        state = 0;
    }

    /**
     * 释放期间保存播放位置
     */
    @Override
    public void stopPlayback() {
        SGLog.logInfo("--->释放");
        if (isPlaying() || isBuffering() || isBufferingPaused() || isPaused()) {
            SGVideoRecordManager.getInstance().putRecord(SGVideoUrlManager.getInstance().getUrl(videoId), getCurrentPosition());
        } else if (isCompleted()) {
            SGVideoRecordManager.getInstance().putRecord(SGVideoUrlManager.getInstance().getUrl(videoId), 0);
        }
        if (isFullScreen()) {
            exitFullScreen();
        }
        // Set to normal even when exitFullScreen had nothing to undo.
        screenMode = 10;
        release();
        // Each new session gets its own single retry.
        retried = false;
        bufferPercentage = 0;
        if (controller != null) {
            controller.reset();
        }
        cancelErrorMonitor();
        VideoPerformanceHelper.getInstance().resetAll();
    }

    @Override
    public boolean isIdle() {
        return state == 0;
    }

    @Override
    public boolean isPreparing() {
        return state == 1;
    }

    @Override
    public boolean isPrepared() {
        return state == 2;
    }

    @Override
    public boolean isBuffering() {
        return state == 5;
    }

    @Override
    public boolean isBufferingPaused() {
        return state == 6;
    }

    @Override
    public boolean isPlaying() {
        return state == 3;
    }

    @Override
    public boolean isPaused() {
        return state == 4;
    }

    @Override
    public boolean isError() {
        return state == -1;
    }

    @Override
    public boolean isCompleted() {
        return state == 7;
    }

    @Override
    public boolean isFullScreen() {
        return screenMode == 11;
    }

    @Override
    public boolean isNormalScreen() {
        return screenMode == 10;
    }

    @Override
    public int getMaxVolume() {
        // 0 before audio focus has been requested or after release has run.
        return audioManager != null ? audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) : 0;
    }

    @Override
    public int getVolume() {
        return audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
    }


    @Override
    public long getDuration() {
        // 0 when no player exists, e.g. before preparation or after release.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Runs only if onPrepared has not cancelled it first; any state other than playing then
     * reports -1, which retries once or ends in the error state.
     */
    class PlayErrorMonitorTask implements Runnable {
        @Override
        public void run() {
            // 到检测时间仍未进入播放状态，就认为是播放错误
            if (!SGVideoPlayerImpl.this.isPlaying()) {
                SGLog.logInfo("--->5秒后自动检测失败，调用失败接口，what=-1--->" +SGVideoUrlManager.getInstance().getUrl(videoId));
                errorListener.onError(mediaPlayer, -1, 0);
            }
        }
    }
}
