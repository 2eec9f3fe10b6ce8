/*
 * Lets list items, called holders, share one video player: it picks which holder owns the player,
 * detaches the previous holder and pauses, stops or releases playback on a home press, an activity
 * pause or an explicit call. The calls share the stored context, videoUrl, playerIndex and
 * currentHolder, a URL-to-holder map and the hasPaused flag, so attachPlayer or setVideoUrl must
 * run before startPlay or startColdPlay. Saved per-video positions are read from the
 * "exo_play_data" cache entry when the manager is built, kept in memory, and written back as JSON
 * only by onPlayFinished. Static helpers compute a numeric video key, set system UI flags and
 * cache redirect URLs.
 */
package com.ralrorex.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.video.VideoListener;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.ui.activity.MainTabActivity;
import com.evrovan.groupwenwen.core.http.cache.CacheManager;
import com.evrovan.groupwenwen.view.video.HomeKeyWatcher;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerManager {


    /**
     * Index passed to the wrapper by startPlay and startColdPlay; attachPlayer is the only method
     * here that sets it.
     */
    private int playerIndex;
    /**
     * Context of the last start or attach call; pauseForContext and onActivityPause act only when
     * the caller's context matches it.
     */
    private Context context;
    private String videoUrl = null;//与currentHolder对应的视频地址
    /**
     * Holder that owns the player view now; whenever another holder takes over, this one gets
     * detach() first.
     */
    private PlayerHolder currentHolder = null;
    /**
     * Keyed by video URL, so a second holder put under the same URL replaces the first;
     * preloadVideo looks holders up here.
     */
    private Map<String, PlayerHolder> holderMap = new HashMap<>();


    private boolean prepared = false;

    /**
     * Set only when this manager paused or stopped the player, so resumePlayer never resumes a
     * pause that came from elsewhere.
     */
    private boolean hasPaused = false;
    /**
     * Written by setVideoUrl and attachPlayer and read through isUserAction; volatile makes each
     * write visible to other threads.
     */
    private volatile boolean userAction = false;

    /**
     * Saved position in milliseconds per key; the constructor replaces this empty map with the
     * cached data.
     */
    private Map<String, Integer> playPositions = new HashMap<>();

    private PlayerHolderLifecycleCallbacks lifecycleCallbacks = null;


    /**
     * Passed to every requestAudioFocus call below; each handled focus change is only logged and
     * playback is left as it is.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                /*
                    AUDIOFOCUS_LOSS_TRANSIENT:
                    暂时失去AudioFocus
                */
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    VLog.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                    break;

                /*
                    AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK：
                    暂时失去AudioFocus，可以降低音量继续播放
                */
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VLog.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;

                /*
                    AUDIOFOCUS_GAIN：得到了AudioFocus
                */
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e(TAG, "AUDIOFOCUS_GAIN");
                    break;

                /*
                    AUDIOFOCUS_LOSS：失去了AudioFocus，并且可能这个时间会很长
                 */
                case AudioManager.AUDIOFOCUS_LOSS:
                    VLog.d(TAG, "AUDIOFOCUS_LOSS");

                    break;
            }
        }
    };

    private AudioManager audioManager;

    /**
     * The shared wrapper from PlayerWrapper.getInstance, unless this manager came from
     * createInstance.
     */
    private PlayerWrapper player = null;
    private int lastPosition = -1;

    /**
     * Time of the last tap that was not consumed; 0 means no tap is pending.
     */
    private long lastTapTime = 0;

    private HomeKeyWatcher homeKeyWatcher = new HomeKeyWatcher(VUtil.getApplication());

    /**
     * Built eagerly when the class is initialised, so the constructor's application, cache and
     * audio lookups run on first use of PlayerManager.
     */
    private static PlayerManager instance = new PlayerManager(false);

    /**
     * Registers the home-key listener and the activity lifecycle callbacks; destroy() undoes both
     * only for managers that are not the shared instance.
     */
    private PlayerManager(boolean alwaysCreateNewPlayer) {
        homeKeyWatcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                PlayerManager.this.onHomePressed();
            }
        });
        homeKeyWatcher.register();

        lifecycleCallbacks = new PlayerHolderLifecycleCallbacks();
        VUtil.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        //每次创建新的播放器
        if (alwaysCreateNewPlayer) {
            player = new PlayerWrapper(this);
        } else {
            //共用同一个播放器对象
            player = PlayerWrapper.getInstance(this);
        }

        // The stored string has the shape {"data":[{"key":...,"value":...}, ...]}, the same one
        // savePlayData writes.
        String playData = CacheManager.getInstance(VUtil.getApplication()).get("exo_play_data");
        VLog.d(TAG, "PlayerManager: exo_play_data:" + playData);

        playPositions = toPositionMap(parseExoPlayData(playData));
        VLog.d(TAG, "PlayerManager: exoPlayDataMap.size:" + playPositions.size());
        audioManager = (AudioManager) VUtil.getApplication().getSystemService(Context.AUDIO_SERVICE);

    }

    /**
     * Returns an empty list for null or empty input; on a parse error it logs and returns whatever
     * objects were added before the error.
     */
    private List<JSONObject> parseExoPlayData(String data) {
        List<JSONObject> array = new LinkedList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject object = new JSONObject(data);
                JSONArray jsonArray = object.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A non-object element throws ClassCastException here, which the catch below
                    // handles, so earlier elements are kept.
                    array.add((JSONObject) jsonArray.get(i));
                }
                VLog.d(TAG, "parseExoPlayData: read exo play data size:" + array.size());
            } catch (Exception e) {
                Log.e(TAG, "parseExoPlayData: ", e);
            }
        }
        return array;
    }

    /**
     * Entries whose "key" or "value" can't be read as a string and an int are skipped; for
     * duplicate keys the later entry wins.
     */
    private Map<String, Integer> toPositionMap(List<JSONObject> list) {
        Map<String, Integer> posMap = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object = list.get(i);
            String key = null;
            int pos = 0;
            try {
                key = object.getString("key");
                pos = object.getInt("value");
                posMap.put(key, pos);
            } catch (JSONException e) {
            }


        }
        return posMap;
    }

    /**
     * Returns 0 when no position is stored; for example, with {"a":15000} loaded, "a" gives 15000
     * and "b" gives 0.
     */
    public int getPreviousPlayPosition(String videoId) {
        int pos = 0;
        if (playPositions.containsKey(videoId)) {
            //如果有播放进度
            pos = playPositions.get(videoId);
            VLog.d(TAG, "getPreviousPlayPosition: return pos:" + pos);
            return pos;
        } else {
            return pos;
        }
    }

    /**
     * Rebuilds and stores the whole map on each call, so the cache always holds a full snapshot
     * rather than a diff.
     */
    private void savePlayData() {
        long t1 = System.currentTimeMillis();
        JSONArray array = new JSONArray();
        Set<Map.Entry<String, Integer>> entries = playPositions.entrySet();
        for (Map.Entry<String, Integer> entry : entries) {
            JSONObject object = null;
            try {
                object = new JSONObject();
                object.put("key", entry.getKey());
                object.put("value", entry.getValue());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String playDataStr = json.toString();

        CacheManager.getInstance(VUtil.getApplication()).put("exo_play_data", playDataStr);
    }

    /**
     * Pauses through the manager's own stored context, so whatever was last started here is
     * paused.
     */
    private void onHomePressed() {
        VLog.d(TAG, "handleOnHomePressed: ...");
        pauseCurrent();
    }

    public void pauseCurrent() {
        pauseForContext(context);
    }

    /**
     * Unlike pauseForContext, this compares no contexts and calls stop(); it still sets hasPaused,
     * so resumePlayer acts only if the wrapper then reports isPaused().
     */
    public void pausePlayer() {
        if (player != null) {
        }
        if (context != null && player != null
                && player.isPlaying() && !hasPaused
                ) {
            player.stop();
            hasPaused = true;
        }
    }

    public static PlayerManager getInstance() {
        return instance;
    }

    /**
     * Each call builds a manager with its own wrapper and its own home-key and lifecycle
     * registrations, which destroy() removes.
     */
    public static PlayerManager createInstance() {
        return new PlayerManager(true);
    }

    /**
     * The holder argument is ignored; every holder gets the same wrapper.
     */
    public PlayerWrapper getPlayerWrapper(PlayerHolder holder) {
        return player;
    }

    /**
     * addHolder, bindHolder and putHolderInMap all store only URL to holder; videoId and position
     * are not used.
     */
    public void addHolder(int videoId, int position, String videoUrl, PlayerHolder holder) {
        putHolderInMap(videoId, position, videoUrl, holder);
    }


    public void bindHolder(int videoId, int position, String videoUrl, PlayerHolder holder) {
        putHolderInMap(videoId, position, videoUrl, holder);
    }


    public void putHolderInMap(int videoId, int position, String videoUrl, PlayerHolder holder) {
        holderMap.put(videoUrl, holder);
    }

    /**
     * Pauses only when the player is playing, this manager has not already paused it, and the
     * given context equals the stored one; for example, with playback started from activity A, a
     * call from activity B does nothing.
     */
    public void pauseForContext(Context context) {
        VLog.d(TAG, "onPause: ...player:" + player);
        VLog.d(TAG, "onPause: ...mContext:" + this.context + ", pContext:" + context);
        if (player != null) {
            VLog.d(TAG, "onPause: ...player.state:" + player.getState() + ", trackHasPaused:" + hasPaused);
        }
        if (context != null && player != null
                && player.isPlaying() && !hasPaused
                && this.context != null
                && this.context.equals(context)) {
            VLog.d(TAG, "onPause: will pause player.");
            player.pause();
            hasPaused = true;
        }
    }

    /**
     * Undoes only a pause made by pauseForContext or pausePlayer and clears the flag, so a second
     * call does nothing.
     */
    public void resumePlayer() {
        if (hasPaused && player != null && player.isPaused()) {
            player.resumeIfPaused();
            hasPaused = false;
        }
    }

    /**
     * Plays the stored videoUrl and playerIndex, so setVideoUrl or attachPlayer must have set them
     * before this call.
     */
    public void startPlay(Context context, PlayerView playerView, PlayerHolder holder,
            Player.EventListener listener) {
        this.context = context;
        PlayerWrapper playerWrapper = getPlayerWrapper(holder);
        playerWrapper.playOnView(playerIndex, videoUrl, playerView, listener);
        // The holder is swapped only when one is already current and differs; if currentHolder is
        // null it stays null here.
        if (currentHolder != null &&
                currentHolder != holder) {
            currentHolder.detach();
            currentHolder = holder;
        }
        // Clears the pause flag because playback was started again, so a later pause is counted
        // afresh.
        hasPaused = false;
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    /**
     * Same sequence as startPlay, but the wrapper starts from the position it has for videoId.
     */
    public void startColdPlay(final Context context, final PlayerView playerView,
            final PlayerHolder holder, final Player.EventListener listener, int videoId) {
        VLog.d(TAG, "startColdPlay: ...mPlayerHolder:" + currentHolder);
        VLog.d(TAG, "startColdPlay: ...viewHolder:" + holder);
        this.context = context;
        PlayerWrapper playerWrapper = getPlayerWrapper(holder);
        playerWrapper.playFromPosition(playerIndex, videoUrl, playerView, listener,
                videoId);
        if (currentHolder != null &&
                currentHolder != holder) {
            currentHolder.detach();
            currentHolder = holder;
        }
        hasPaused = false;
        audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }


    public boolean isPlaying() {
        if (player == null) {
            return false;
        }
        return player.isPlaying();
    }

    /**
     * Reports the wrapper's play-when-ready flag, not its playback state.
     */
    public boolean isPlayerLoaded() {
        if (player == null) {
            return false;
        }
        return player.isPlayWhenReady();
    }

    /**
     * isStateReady and isPlayerReady run the same check on getPlaybackState(); isPlayerStateReady
     * below compares getState() instead.
     */
    public boolean isStateReady() {
        return player != null
                && player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY;
    }

    /**
     * Compares the manager's stored URL, not the wrapper's, and is false whenever nothing is
     * playing.
     */
    public boolean isPlayingUrl(String videoUrl) {
        return isPlaying() && this.videoUrl != null && this.videoUrl.equals(videoUrl);
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public boolean isPlayerReady() {
        return player != null
                && player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY;
    }

    public String getPlayerUrl() {
        return player == null ? null : player.getVideoUrl();
    }

    public long getPlayerPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }


    /**
     * Resets the finished video's position to 0, so a later cold start begins at the start, then
     * stores the whole map.
     */
    public void onPlayFinished() {
        VLog.d(TAG, "onPlayFinished: mVideoUrl:" + videoUrl);
        if (player != null) {
            player.markStopped();
        }
        playPositions.put(videoUrl, 0);
        savePlayData();
    }

    public void removeListener(Player.EventListener listener) {
        if (player != null) {
            player.removeListener(listener);
        }
    }

    /**
     * Only index and callback are passed on; videoType and videoId are unused and the flag is
     * always false.
     */
    public void updateVideoInfo(int index, boolean videoType, String videoId, UpdateCallback callback) {
        UpdateHandler.getInstance().updateVideoInfo(index, callback, false);
    }


    public boolean isUserAction() {
        return userAction;
    }

    /**
     * Counts as a user action, so isUserAction turns true until attachPlayer overwrites the flag.
     */
    public void setVideoUrl(String videoUrl) {
        userAction = true;
        this.videoUrl = videoUrl;
    }

    /**
     * Returns 0 when there is no player, otherwise the wrapper's playback state.
     */
    public int getPlayerState() {
        return player != null ? player.getPlaybackState() : 0;
    }


    public boolean isPlayerStateReady() {
        return player != null
                && player.getState() == Player.STATE_READY;
    }

    public void startPlayback() {
        if (player != null) {
            player.resume();
            hasPaused = false;
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Updates only the in-memory map; the value reaches the cache at the next savePlayData. The
     * player must not be null. The long position is narrowed to int milliseconds.
     */
    public void saveCurrentPosition() {
        if (!player.isEnded()) {
            playPositions.put(videoUrl, (int) getPlayerPosition());
        }
    }

    public boolean hasHolderVideo() {
        return currentHolder != null ? currentHolder.hasVideo() : false;
    }


    /**
     * Implemented by views that can own the player; detach() is called when they lose it and
     * reloadVideo() comes from preloadVideo.
     */
    public interface PlayerHolder {
        void detach();

        boolean hasVideo();

        void reloadVideo();

        void onAttached();

        boolean onBackPressed();
    }

    private static final String TAG = "PlayerManager";

    public void onDetach(
    ) {
    }

    /**
     * Answered by the lifecycle callbacks registered in the constructor.
     */
    public boolean isHandledBy(Activity activity) {
        return lifecycleCallbacks.contains(activity);
    }

    /**
     * A tap counts if it happened within 500 ms of the last one that was let through. When it
     * counts, it is consumed by resetting the timestamp, so a second call returns false; else
     * this tap's time is kept.
     */
    public boolean consumeRecentClick() {
        // Example: lastTapTime is 0 and a tap comes at 1000, so the gap is 1000 and the result is
        // false with 1000 stored; a tap at 1300 has a gap of 300, giving true and a reset to 0; a
        // tap at 1400 again gives false.
        boolean tap = System.currentTimeMillis() - lastTapTime < 500;
        if (tap) {
            lastTapTime = 0;
        } else {
            lastTapTime = System.currentTimeMillis();
        }
        return tap;
    }

    public int getProgressPercent() {
        return player == null ? 0 : player.getProgressPercent();
    }

    public void clearHolders() {
        holderMap.clear();
    }

    /**
     * Releases the wrapper's player; holder and URL state are cleared only when a holder is
     * current.
     */
    public void releaseAll() {
        VLog.d(TAG, "releaseAll: ....");
        if (player != null) {
            player.releasePlayer();
            if (currentHolder != null) {
                currentHolder.detach();
                currentHolder = null;
                holderMap.remove(videoUrl);
                videoUrl = null;
            }
        }
    }

    /**
     * True only when play-when-ready is set and the wrapper also reports that it is playing.
     */
    public boolean isPlayingVideo() {
        return player != null && player.isPlayWhenReady() && player.isPlaying();
    }

    /**
     * Despite the name, this asks the holder registered for the card's URL to reload; it does
     * nothing without a network connection.
     */
    public void preloadVideo(int position, CommonCardData info) {

        if (!VUtil.isNetworkConnected((Context) VUtil.getApplication())) {
            VLog.d(TAG, "preloadOnCompletelyVisible[" + position + "]: NO WIFI NO PRELOAD!");
        } else {
            // Falls back to the application context, which then stays stored and is compared later
            // by pauseForContext.
            if (context == null) {
                context = VUtil.getApplication().getApplicationContext();
            }
            if (context != null) {
                int videoId = computeVideoKey(context, info, position);

                String reloadUrl = "";
                if (info != null && info.video != null) {
                    reloadUrl = info.video.getVideoUrl();
                }

                // A URL cached under the computed key overrides the card's own URL.
                String cacheUrl = VideoUrlCache.getUrl(videoId);
                if (!TextUtils.isEmpty(cacheUrl)) {
                    reloadUrl = cacheUrl;
                }


                // Example: with the player playing X and reloadUrl X, nothing happens; with
                // reloadUrl Y, or with the player idle, the holder stored under Y is reloaded. An
                // empty URL normally finds no holder.
                if (!(player.isPlaying() && !TextUtils.isEmpty(reloadUrl) && reloadUrl.equals(
                        player.getVideoUrl()))) {
                    // 播放器未在播放该地址时，让对应的holder重新加载
                    PlayerHolder holder = holderMap.get(reloadUrl);
                    if (holder != null) {
                        holder.reloadVideo();
                    }
                }
            }
        }
    }

    /**
     * Lets toUrl find the same holder as fromUrl; it does nothing when fromUrl has no holder.
     */
    public void copyHolder(String fromUrl, String toUrl) {
        PlayerHolder fromHolder = holderMap.get(fromUrl);
        if (fromHolder != null) {
            holderMap.put(toUrl, holderMap.get(fromUrl));
        }
    }

    /**
     * videoUrl must not be null, since equals is called on it; a null wrapper URL counts as
     * different.
     */
    public void attachPlayer(final Context context, final PlayerHolder playerHolder, final int playerIndex,
            final PlayerView playerView,
            final String videoUrl, final Player.EventListener listener, final VideoListener videoListener,
            boolean userAction, final boolean isAutoPlay) {
        this.playerIndex = playerIndex;
        VLog.d(TAG, "attchPlayer[" + playerIndex + "]  videoUrl:" + videoUrl);
        VLog.d(TAG, "attchPlayer[" + playerIndex + "]  playerUrl:" + player.getVideoUrl());
        VLog.d(TAG, "attchPlayer[" + playerIndex + "]  mPlayerHolder:" + currentHolder);
        VLog.d(TAG, "attchPlayer[" + playerIndex + "]  playerHolder:" + playerHolder);
        VLog.d(TAG, "attchPlayer[" + playerIndex + "]  player.state:" + player.getState()
                + ", userAction:" + userAction);
        this.userAction = userAction;

        // Restarts when a different holder asks for a different URL, when the player is released
        // or stopped, or when it is idle on another URL. Example: holder B asks for U while holder
        // A plays U, so the else branch hands the view to B without restarting.
        if ((currentHolder != playerHolder && !videoUrl.equals(player.getVideoUrl()))
                || player.isReleased()
                || player.isStopped()
                || (
                (!player.isPlaying() && !videoUrl.equals(player.getVideoUrl()))
        )
                ) {

            long t1 = System.currentTimeMillis();

            // The old holder is detached before currentHolder is replaced, so two holders never
            // both think they own the view.
            if (player != null && !player.isReleased()) {
                VLog.d(TAG, "attchPlayer: release player");
                player.markIdle();
                VLog.d(TAG, "attchPlayer: mPlayerHolder:" + currentHolder);
                VLog.d(TAG, "attchPlayer: playerHolder:" + playerHolder);
                if (currentHolder != null && currentHolder != playerHolder) {
                    VLog.d(TAG, "attchPlayer[" + playerIndex + "]: detach old vh");
                    currentHolder.detach();
                }
            }

            currentHolder = playerHolder;
            this.videoUrl = videoUrl;
            // Off the main thread, startPlayback is posted and runs later, while currentHolder,
            // videoUrl and holderMap change right away.
            if (VUtil.isMainThread()) {
                player.startPlayback(context, playerIndex, playerView, videoUrl, listener,
                        videoListener,
                        userAction, isAutoPlay);
            } else {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        player.startPlayback(context, playerIndex, playerView, videoUrl, listener,
                                videoListener,
                                userAction, isAutoPlay);
                    }
                });
            }

            holderMap.put(videoUrl, playerHolder);

            long t2 = System.currentTimeMillis();
            VLog.d(TAG,
                    "attchPlayer[" + playerIndex + "]  finished!" + "  use:" + (t2 - t1) + "ms");
        } else {
            // Handoff without restarting: swap holders and tell the wrapper the new index.
            VLog.d(TAG, "attchPlayer[" + playerIndex + "]: return!");
            if (currentHolder != playerHolder) {
                if (currentHolder != null) {
                    currentHolder.detach();
                }
                currentHolder = playerHolder;
            }
            if (this.playerIndex != playerIndex) {
                this.playerIndex = playerIndex;
            }
            player.setVideoId(playerIndex);
        }
    }

    /**
     * 停止并释放当前holder，仅当holder与视频地址都与当前播放的一致时生效
     */
    public void releaseHolder(int playerIndex, PlayerHolder playerHolder, String videoUrl) {
        long t1 = System.currentTimeMillis();
        // Calls from a holder that no longer owns the player, or with a stale URL, are ignored, so
        // they leave the current playback alone.
        if (currentHolder != null && currentHolder == playerHolder
                && videoUrl != null
                && videoUrl.equals(this.videoUrl)) {
            if (player != null) {
                player.stop();
            }
            currentHolder.detach();
            currentHolder = null;
            holderMap.remove(videoUrl);
            this.videoUrl = null;
        }
    }

    /**
     * Acts only while playing and releases the wrapper's view rather than the player.
     */
    public void release() {
        VLog.d(TAG, "release[" + playerIndex + "]: ...player:" + player);
        if (player != null) {
        }
        if (player != null && player.isPlaying()) {
            player.releaseView();

            if (currentHolder != null) {
                currentHolder.detach();
                currentHolder = null;
                holderMap.remove(videoUrl);
                videoUrl = null;
            }

        }
    }

    /**
     * Same cleanup as release(), but done whether or not the player is playing.
     */
    public void releasePlayer() {
        if (player != null) {
            player.releaseView();

            if (currentHolder != null) {
                currentHolder.detach();
                currentHolder = null;
                holderMap.remove(videoUrl);
                videoUrl = null;
            }

        }
    }

    /**
     * The shared instance keeps its home-key watcher and lifecycle callbacks; only managers made
     * by createInstance unregister them.
     */
    public void destroy() {
        releasePlayer();
        context = null;
        if (player != null) {
            player.clearContext();
        }
        if (this != instance) {
            homeKeyWatcher.unregister();
            VUtil.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * The URL is always cleared, but the holder and holderMap entries are kept.
     */
    public void stopPlayer() {
        videoUrl = null;
        if (player != null) {
        }
        if (player != null && player.isPlaying()) {
            player.releaseView();
        }
    }

    /**
     * Drops the holder without calling detach() and keeps its holderMap entry.
     */
    public void stopAndClear() {
        if (player != null) {
        }
        if (player != null && player.isPlaying()) {
            player.releaseView();
            if (currentHolder != null) {
                currentHolder = null;
                videoUrl = null;
            }
        }
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending message; the player is then released
     * only if this activity is the same object as the stored context.
     */
    public void onActivityPause(Handler mHandler, Activity context) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        pauseForContext(context);
        if (this.context == context) {
            player.releasePlayer();
        }
    }

    /**
     * Priority is videoId, then id, then the context hash. Example: "123" gives 123; "abc" at pos
     * 2 gives 96354 + 2 = 96356. If a value passes the digit check but is too large for int,
     * parseInt throws and the catch uses the context hash plus pos, or 0 with no context.
     */
    public static int computeVideoKey(Context context, CommonCardData info, int pos) {
        int key = 0;
        try {
            if (info != null && info.videoId != null) {
                key = VUtil.isAllDigits(info.videoId) ? Integer.parseInt(
                        info.videoId) : (info.videoId.hashCode() + pos);
            } else if (info != null && info.id != null) {
                key = VUtil.isAllDigits(info.id) ? Integer.parseInt(info.id) : (info.id.hashCode()
                        + pos);
            } else if (context != null) {
                key = context.hashCode() + pos;
            }
        } catch (Exception e) {
            if (context != null) {
                key = context.hashCode() + pos;
            }
        }
        return key;
    }

    public static void hideSystemUi(Activity activity) {
        // Below the version check no flags are changed.
        if (VUtil.isAboveM()) {
            View decorView = activity.getWindow().getDecorView();
            // Hide the status bar and lay out behind the system bars.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    public static void hideSystemUiFull(Activity activity) {
        if (VUtil.isAboveM()) {
            View decorView = activity.getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Activities of type MainTabActivity are skipped; others lose the fullscreen and immersive
     * flags but keep the layout flags.
     */
    public static void setLightSystemUi(Activity activity) {
        if (VUtil.isAboveM()) {
            View decorView = activity.getWindow().getDecorView();
            // Show the system bars again while keeping the layout behind them.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (!(activity instanceof MainTabActivity)) {
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    /**
     * Only a non-empty redirect is stored; otherwise nothing is cached.
     */
    public static void cacheVideoUrl(String url, String redirectUrl){
        if(redirectUrl != null && !TextUtils.isEmpty(redirectUrl)){
            VideoUrlCache.putRedirect(url, redirectUrl);
        }
    }

}
