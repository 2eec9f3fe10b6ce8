/*
 * Plays an article's video full screen. onCreate sets up the transition helper, reads the intent,
 * builds the player controller and starts playback, in that order, because reading the intent
 * calls the helper and starting playback needs the controller. onDestroy hides the player and
 * stops it.
 */
package com.ralrorex.exoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralrorex.util.VUtil;
import com.evrovan.luedong.R;

public class LandscapeVideoPlayActivity extends Activity implements AutoPlay, DetailPlay{

    private int articleId;
    private String videoUrl = null;
    private String videoTitle = null;
    private int videoType =0;
    private View playerLayout;
    protected Context context;
    private View transitionView;
    private TransitionHelper transitionHelper; // 动画相关
    private LdExoPlayerController exoPlayerController = null;
    private View playerView;
    /**
     * Stays -1 in this class and is passed to the controller as the start position.
     */
    private int startPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.setContentView(R.layout.activity_landscape_video_play_layout);

        VUtil.setTransparentStatusBar(this);

        initTransitionHelper();
        readIntent();
        initPlayer();
        startPlaybackIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerLayout.setVisibility(View.GONE);
        exoPlayerController.stopPlayback(-1);
    }

    private void startPlaybackIfNeeded(){
        // With no cached URL nothing plays, but the transition helper is still reset.
        if(!TextUtils.isEmpty(videoUrl)){
            startPlayback();
        }
        transitionHelper.reset();
    }
    private void startPlayback(){
        // The article id is passed both as a number and as its decimal string.
        exoPlayerController.bindVideo(context,articleId,articleId+"",startPosition,videoUrl,videoTitle,videoType);
        exoPlayerController.resumePlay(startPosition);
        // If the shared PlayerManager is already playing this URL, the running playback is taken
        // over. Otherwise a new start happens only when VUtil reports a network connection.
        if(PlayerManager.getInstance().isPlayingUrl(videoUrl)){
            exoPlayerController.transformIn(videoUrl);
        }else if(VUtil.isNetworkConnected(context)){
            exoPlayerController.startPlay(true, false);
        }
    }

    private void initPlayer() {
        playerView = findViewById(R.id.player_view_layout);

        playerLayout= findViewById(R.id.player_view_layout);
        playerLayout.findViewById(R.id.scale_button).setVisibility(View.GONE);
        View v = playerLayout.findViewById(R.id.iv_video_back);
        // The back button may be missing from the layout, so it is checked for null.
        if (v != null){
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        exoPlayerController = new LdExoPlayerController(playerView,screenHeight,false,false);
    }

    private void initTransitionHelper() {
        playerView = findViewById(R.id.player_view_layout);
        // Both lookups use the same id, so the helper is given the same view twice.
        transitionView =  findViewById(R.id.player_view_layout);
        transitionHelper = new TransitionHelper(this, playerView, transitionView);
    }

    @Override
    public boolean shouldAutoPlay() {
        return true;
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives -1, which is still used as the key for both cache lookups.
            articleId = intent.getIntExtra("key_article_id", -1);
            videoUrl = VideoUrlCache.getUrl(articleId);
            videoTitle = VideoUrlCache.getLatestUrl(articleId);
            transitionHelper.initData(getIntent()); // 读取动画相关数据
        }
    }
}
