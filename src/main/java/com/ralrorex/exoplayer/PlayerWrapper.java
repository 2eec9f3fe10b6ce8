/*
 * Keeps one reusable SimpleExoPlayer that plays a media URL through an LRU disk cache and moves
 * its output between PlayerView instances. startPlayback stores the URL and listeners and hands
 * off to initPlayer. initPlayer creates the player on first use, binds or hides the view and
 * prepares the source, either inline or on the disk IO executor. Later calls such as playOnView,
 * playFromPosition, resume, pause and stop act on that player. releasePlayer discards it, so the
 * next startPlayback builds a new one; mState records the last transition made through these
 * methods, not the player's own state.
 */
package com.ralrorex.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSinkFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoListener;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.luedong.R;

import java.io.File;

/**
 * ExoPlayer核心播放器管理类
 */
public final class PlayerWrapper{
  /**
   * Built with no manager; getInstance overwrites the manager on this shared object at every call,
   * so the most recent caller's manager is the one used.
   */
  private static PlayerWrapper instance = new PlayerWrapper(null);
  private PlayerManager playerManager = null;

  private SimpleExoPlayer player;
  private String videoUrl;
  private Player.EventListener eventListener;
  private VideoListener videoListener;
  // mState: 0 prepared, 2 playing, 3 paused, 4 stopped, 5 completed, 6 released
  private int mState = -1;
  /**
   * Set by markStopped or when playFromPosition sees STATE_ENDED; playFromPosition clears it after
   * seeking back to 0.
   */
  private boolean mEnded = false;
  private Context context;
  private TrackSelector trackSelector;
  private ExtractorsFactory extractorsFactory = new LdExtractorsFactory();
  private File cacheDir = null;
  private SimpleCache cache=null;
  private DataSource.Factory dataSourceFactory = null;
  private MediaSource mediaSource = null;
  private PlayerView playerView;
  private int mVideoId = -1;
  private int mSpareIndex = -1;

  public static PlayerWrapper getInstance(PlayerManager playerManager) {
    instance.playerManager = playerManager;
    return instance;
  }

  /**
   * Builds the data source chain once. An HTTP source with a 1000 ms connect timeout, a 20000 ms
   * read timeout and cross-protocol redirects allowed is wrapped by a cache in the external cache
   * dir's video folder. That cache evicts least recently used data past 512 MiB and splits cache
   * files at 256 MiB.
   */
  public PlayerWrapper(PlayerManager playerManager) {
    this.playerManager = playerManager;
    String userAgent = TinkerApplicationLike.getApplicationLike().getApplication().getString(R.string.video_agent);
    DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(VUtil.getApplication(),
        null, new DefaultHttpDataSourceFactory(userAgent, null, 1000, 20000, true));
    try {
      cacheDir = new File(VUtil.getApplication().getExternalCacheDir().getAbsolutePath(), "video");
      cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(512L * 1024 * 1024));
      dataSourceFactory = new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSourceFactory(), new CacheDataSinkFactory(cache, 256L * 1024 * 1024), 0, null);
    } catch (Exception e) {
      // Any failure here, such as getExternalCacheDir returning null, falls back to reading
      // straight from the network with no cache.
      Log.e("Player.Wrapper", "PlayerWrapper: storage exception", e);
      dataSourceFactory = upstreamFactory;
    }

    DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
    // The selector is kept in a field so every player this wrapper creates reuses it.
    trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
  }

  /**
   * A null context falls back to the application context. The async argument becomes initPlayer's
   * needView, so true binds the view, while false hides it and keeps playback paused.
   */
  public void startPlayback(final Context context, final int videoId, final PlayerView exoPlayerView, final String videoUrl,
                            final Player.EventListener eventListener, VideoListener videoListener, boolean async, boolean background) {

    Context currentContext = context;
    if (context == null) {
      currentContext = VUtil.getApplication().getApplicationContext();
    }
    this.context = currentContext;
    mVideoId = videoId;
    this.videoUrl = videoUrl;
    this.eventListener = eventListener;
    this.videoListener = videoListener;

    initPlayer(currentContext, videoId, exoPlayerView, async, background);
  }

  /**
   * Reuses an existing player, so only the source and listeners change between videos. When
   * needView is false, the old view's controller is turned off, the new view is hidden and
   * playWhenReady is cleared before prepare. If background is also true, preparation runs on the
   * disk IO executor, and mState becomes 0 at once, possibly before that task has run.
   */
  private void initPlayer(final Context context, final int videoId, final PlayerView exoPlayerView, final boolean needView, boolean background) {
    VLog.log("Player.Wrapper", "initPlayer[" + videoId + "]: ... " + needView + ",  mPlayer:" + player);
    if (!needView && playerView != null) {
      playerView.setUseController(false);
    }
    if (needView && playerView != null && playerView != exoPlayerView) {
      playerView.setPlayer(null);
    }
    playerView = exoPlayerView;
    if (player == null) {
      player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context),
              trackSelector, new LdDefaultLoadControl(needView));
      VLog.log("Player.Wrapper", "initPlayer create player!");
    }
    final SimpleExoPlayer current = player;
    Runnable runPause = null;
    if (needView) {
      exoPlayerView.setVisibility(View.VISIBLE);
      exoPlayerView.setPlayer(player);
    } else {
      if (exoPlayerView.getVisibility() == View.VISIBLE) {
        exoPlayerView.setVisibility(View.GONE);
      }
      runPause = new Runnable() {
        @Override
        public void run() {
          current.setPlayWhenReady(false);
        }
      };
    }
    final Runnable pause = runPause;
    final Runnable run = new Runnable() {
      @Override
      public void run() {
        if (pause != null) {
          pause.run();
        }

        // Retry count 0, the URL string as the cache key, and a continue-loading check after every
        // 1 MiB read.
        mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                dataSourceFactory, extractorsFactory, 0, null,
                null, videoUrl, 1024 * 1024);
        VLog.log("Player.Wrapper", "initPlayer[" + videoId + "]: prepare video source." + videoUrl);
        // Prepares media to play
        if (current != null) {  // 做个保护
          current.prepare(mediaSource);
        }
        VLog.log("Player.Wrapper", "will add listener...");
        // These calls use the player captured when this load was set up, so a later release on
        // another thread does not leave them with a null reference.
        current.addListener(eventListener);
        current.addVideoListener(videoListener);
      }
    };
    if (background && !needView) {
      AppExecutors.getDiskIOExecutor().execute(new Runnable() {
        @Override
        public void run() {
          run.run();
        }
      });
    } else {
      run.run();
    }
    mState = 0;
    VLog.log("Player.Wrapper", "initPlayer finish! mState:" + mState);
  }

  /**
   * Expects a player already created by startPlayback. It rebinds the output only when the view
   * differs and starts playback without preparing again or changing mState.
   */
  public void playOnView(int id, String url, PlayerView view, Player.EventListener listener) {
    mVideoId = id;
    if (playerView != view) {
      view.setVisibility(View.VISIBLE);
      view.setPlayer(player);
      if (playerView != null) {
        playerView.setPlayer(null);
      }
      playerView = view;
    }
    player.addListener(listener);
    player.setPlayWhenReady(true);
  }

  /**
   * Adds 1 to both position and duration so a zero duration cannot divide by zero: 4999 ms of 9999
   * ms gives 100*5000/10000 = 50. Any exception while reading the timeline leaves 0.
   */
  public int getProgressPercent() {

    int percent = 0;
    try {
      if (player != null) {
        Timeline timeline = player.getCurrentTimeline();
        Timeline.Window window = new Timeline.Window();
        timeline.getWindow(0, window);
        long total = window.getDurationMs();
        long current = player.getContentPosition();
        percent = (int) ((100 * (current + 1)) / (total + 1));
      }
    } catch (Exception e) {
    }
    return percent;
  }

  public void markStopped() {
    mEnded = true;
    mState = 5;
  }

  /**
   * True only after resume, resumeIfPaused or playFromPosition set mState to 2 and while a player
   * exists.
   */
  public boolean isPlaying() {
    return mState == 2 && player != null;
  }

  /**
   * Returns 0 without a player, a value outside ExoPlayer's state constants, which start at
   * STATE_IDLE = 1.
   */
  public int getPlaybackState() {
    if (player == null) {
      return 0;
    }
    int state = player.getPlaybackState();
    return state;
  }

  public boolean isPlayWhenReady() {
    if (player == null) {
      return false;
    }

    return player.getPlayWhenReady();
  }

  public void resume() {
    if (player != null) {
      player.setPlayWhenReady(true);
      mState = 2;
    }
  }


  //从某一点开始播放
  public void playFromPosition(int id, final String videoUrl, PlayerView temp, final Player.EventListener listener, int position) {

    // Throws unless startPlayback has created a player. position is in milliseconds: a positive
    // value seeks there, while 0 continues from the current position unless playback had ended, in
    // which case it restarts at 0.
    if (player == null) {
      throw new RuntimeException("mPlayer is null!");
    }

    mVideoId = id;
    temp.setVisibility(View.VISIBLE);
    temp.setPlayer(player);
    if (playerView != temp) {
      //切换surfaceView
      if (playerView != null) {
        playerView.setPlayer(null);
      }
      playerView = temp;
    }

    int state = player.getPlaybackState();
    if (state == Player.STATE_ENDED){
      mEnded = true;
      position = 0;
    }
    if (position == 0 && mEnded) {
      player.seekTo(0);
      mEnded = false;
    } else if (position > 0) {
      player.seekTo(position);
    }
    player.addListener(listener);
    // If starting fails, the player is released before the error is rethrown, so the next
    // startPlayback builds a fresh one.
    try {
      player.setPlayWhenReady(true);
    } catch (Throwable e) {
      releasePlayer();
      throw e;
    }

    int playerState = player.getPlaybackState();
    // Idle means the player holds no prepared media, for example after an error.
    if (playerState == Player.STATE_IDLE) {
      playerManager.release();
    }
    mState = 2;
  }

  public long getCurrentPosition() {
    long timeMs = 0;
    if (player != null) {
      timeMs = player.getCurrentPosition();
    }

    return timeMs;
  }

  public void pause() {
    if (player != null) {
      player.setPlayWhenReady(false);
      mState = 3;
    }
  }

  /**
   * Keeps the player and view binding and removes only the listeners stored by startPlayback.
   * Listeners added through playOnView or playFromPosition stay until passed to removeListener.
   */
  public void stop() {
    if (playerView != null) {
      playerView.setUseController(false);
    }

    if (player != null) {
      player.setPlayWhenReady(false);
      player.removeListener(eventListener);
      player.removeVideoListener(videoListener);
    }
    mState = 4;
  }

  public boolean isStopped() {
    return mState == 4;
  }

  /**
   * Acts only on a pause made through pause(), and only while playWhenReady is still false.
   */
  public void resumeIfPaused() {
    if (player != null && mState == 3
        && !player.getPlayWhenReady()) {
      player.setPlayWhenReady(true);
      mState = 2;
    }
  }

  /**
   * Sets the released state without releasing anything, so isReleased turns true while the player
   * still exists.
   */
  public void markIdle() {
    mState = 6;
  }

  public void releasePlayer() {
    if (player != null) {
      player.removeListener(eventListener);
      player.removeVideoListener(videoListener);
      player.clearVideoSurface();
      player.release();
      player = null;
      if (playerView != null) {
        playerView.setPlayer(null);
        playerView.setVisibility(View.GONE);
      }
      mState = 6;
    }
  }

  /**
   * Unlike releasePlayer, keeps the player alive and only unbinds and hides the view. mState
   * becomes 6 only when a player exists.
   */
  public void releaseView() {
    if (player != null) {
      player.removeListener(eventListener);
      player.removeVideoListener(videoListener);
      if (playerView != null) {
        playerView.setPlayer(null);
        playerView.setVisibility(View.GONE);
      }
      mState = 6;
    }
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public boolean isReleased() {
    return mState == 6 || player == null;
  }

  public void setVideoId(int id) {
    mVideoId = id;
  }

  public int getState() {
    return mState;
  }

  public boolean isPaused() {
    return mState == 3;
  }

  public void removeListener(Player.EventListener listener) {
    if (player != null) {
      player.removeListener(listener);
    }
  }

  public void clearContext() {
    context = null;
  }

  public boolean isEnded() {
    return mEnded;
  }
}
