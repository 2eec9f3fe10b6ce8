/*
 * Plays one video passed in the launching intent, showing a cover image until playback starts and
 * again when it completes. Playback errors branch on errorType. With type 1 the screen asks the
 * server for a fresh video URL and retries; once that answer has arrived, it shows an error that
 * links to the article. With type 0 it shows a plain error. A connectivity receiver is registered
 * in onCreate and unregistered in onDestroy; it re-checks the network and lets the media
 * controller resume. onPause stores the position that onNetChange seeks back to, and the
 * fullscreen flag decides what Back does.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.DetailIntentData;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.http.NetStatusReceiver;
import com.evrovan.groupwenwen.ui.adapter.InterestRelatedListAdapter2;
import com.evrovan.groupwenwen.view.player.SGVideoMediaController;
import com.evrovan.groupwenwen.view.player.SGVideoView;

import java.io.IOException;
import java.util.Timer;

public class PlayerActivity extends BaseActivity implements SGVideoView.VideoViewCallback {

	/**
	 * Prefix for the log lines written by the player callbacks.
	 */
	private static final String TAG = PlayerActivity.class.getSimpleName();

	SGVideoView videoView;

	SGVideoMediaController mediaController;

	View videoLayout;
	ImageView coverImage;

	/**
	 * Read from the "video" extra and may be null, so each use below is guarded.
	 */
	private NewVideo video;

	/**
	 * Playback position captured in onPause; onNetChange seeks back to it when it reports a mobile
	 * network.
	 */
	private int savedPosition;

	/**
	 * Mirrors the last value given to onFullscreenChange; onKeyDown reads it to decide whether
	 * Back only leaves fullscreen.
	 */
	private boolean fullscreen;

	private View videoLayer;

	private NetStatusReceiver netStatusReceiver;

	/**
	 * Set to true by either branch of the URL refresh callback. After that, the error listener
	 * shows the error instead of asking for a new URL.
	 */
	private boolean urlRequested = false;

	private String articleId;

	/**
	 * True from onCreate until the start of onDestroy.
	 */
	private boolean alive = false;

	/**
	 * From the "error_type" extra, default 0; selects the branch in the error listener and is
	 * passed on to showError.
	 */
	private int errorType = 0;

	/**
	 * Optional "article" extra; only articleClickListener reads it.
	 */
	private NewArticle article;

	private Timer timer;

	/**
	 * Opens the article's source URL in WebViewDetailActivity with open type 11, carrying its id,
	 * praise state and praise and comment counts. Does nothing when no article extra was passed.
	 */
	View.OnClickListener articleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (article != null) {
				Intent it = new Intent(PlayerActivity.this, WebViewDetailActivity.class);
				WebArticleInfo webInfo = new WebArticleInfo();
				webInfo.setOpenType(11);
				webInfo.setId(String.valueOf(article.getId()));
				webInfo.setPraised(article.getIsCurUserPraise());
				webInfo.setPraiseCount(article.getPraisedNum());
				webInfo.setCommentCount(article.getCommentNum());
				webInfo.setUrl(article.getSrcUrl());
				it.putExtra("web_article_info", webInfo);
				startActivity(it);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sg_player_layout);
		alive = true;
		Intent intent = getIntent();
		if (null != intent) {
			video = intent.getParcelableExtra("video");
			articleId = intent.getStringExtra("id");
			errorType = intent.getIntExtra("error_type", 0);
			article = intent.getParcelableExtra("article");
			// video is null when the screen is launched without the "video" extra.
			if (null != video) {
				SGLog.logMessage("video url=" + video.getVideoUrl());
				SGLog.logMessage("video poster=" + video.getVideoPic());
				SGLog.logMessage("video duration=" + video.getVideoDuration());
			}
		}

		videoLayout = findViewById(R.id.video_layout);
		videoView = (SGVideoView) findViewById(R.id.videoView);
		mediaController = (SGVideoMediaController) findViewById(R.id.media_controller);
		videoLayer = findViewById(R.id.video_layer);

		videoView.setMediaController(mediaController);
		// Without a video no path is set, yet startPlay below is still called.
		if (null != video) {
			videoView.setVideoPath(video.getVideoUrl());
		}
		videoView.requestFocus();
		videoView.setVideoViewCallback(this);

		coverImage = (ImageView) findViewById(R.id.image);

		if (null != video) {
			// "/0" is appended to the poster URL before it is loaded into the cover.
			GlideImageLoader.with(coverImage).load(video.getVideoPic() + "/0");
		}

		mediaController.reset();
		// Shows the cover again at the end; onStart hides it when playback begins.
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				coverImage.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// Example: errorType 1, first error, with articleId and video both present: a URL
				// refresh starts and true is returned, so the error counts as handled. A later
				// error after the refresh has answered shows the error with the article link and
				// returns false. errorType 0 shows a plain error. Any other value shows nothing
				// and returns false.
				if (errorType == 1) {
					if (!urlRequested && articleId != null && video != null) {
						requestVideoUrl(articleId);
						return true;
					} else if (urlRequested) {
						videoView.showError(errorType, articleClickListener);
					}
				} else if (errorType == 0) {
					videoView.showError(errorType, (View.OnClickListener) null);
				}
				return false;
			}
		});
		// The completion and error listeners are in place before playback starts.
		videoView.startPlay();
		// The receiver is registered before the first check. With autoStart false, that check only
		// reacts when offline, by showing a toast and, if nothing is playing, the controller's
		// network error.
		registerNetReceiver();
		updateNetStatusUi(false);

		TextView tv_origin = (TextView) findViewById(R.id.tv_origin_text);
		// The origin link is shown only for launches from "interest_video_list". A click finishes
		// the screen when the int "id" extra is positive.
		String from = getIntent().getStringExtra("from");
		final int id = getIntent().getIntExtra("id", 0);
		if ("interest_video_list".equals(from)) {
			tv_origin.setVisibility(View.VISIBLE);
			tv_origin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (id > 0) {
						DetailIntentData data = new DetailIntentData();
						data.setDetail_type(InterestRelatedListAdapter2.ITEM_TYPE.ITEM_TYPE_ARTICLE.ordinal());
						data.setDetail_id(String.valueOf(id));
						finish();
					}
				}
			});
		} else {
			tv_origin.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses through the controller so its UI stays in step, then saves the position for a
		// later resume.
		if (videoView.isPlaying()) {
			mediaController.pause();
		}
		savedPosition = videoView.getCurrentPosition();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		alive = false;
		// Releases the player and unregisters the receiver that registerNetReceiver added through
		// context.
		videoView.release(true);
		context.unregisterReceiver(netStatusReceiver);

		if (null != timer) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Back while in fullscreen only leaves fullscreen and consumes the key; every other key,
		// and Back when not fullscreen, goes to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && fullscreen) {
			videoView.setFullscreen(false);
			consume = true;
		} else {
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}

	/**
	 * 处理全屏事件
	 */
	@Override
	public void onFullscreenChange(boolean fullscreen) {
		// Only entering fullscreen changes the layout, stretching videoLayout to MATCH_PARENT both
		// ways; leaving does not restore the old size.
		this.fullscreen = fullscreen;
		if (fullscreen) {
			ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
			videoLayout.setLayoutParams(lp);
		}

	}

	/**
	 * 处理暂停事件
	 */
	@Override
	public void onPause(MediaPlayer mp) {
		SGLog.logInfo(TAG + " MediaPlayer onPause");
	}

	/**
	 * 处理开始播放事件
	 */
	@Override
	public void onStart(MediaPlayer mp) {
		// Playback has begun, so the poster cover is no longer needed.
		coverImage.setVisibility(View.GONE);
		SGLog.logInfo(TAG + " MediaPlayer onStart");
	}

	/**
	 * 处理缓冲开始事件
	 */
	@Override
	public void onBufferingStart(MediaPlayer mp) {
		SGLog.logInfo(TAG + " MediaPlayer onBufferingStart");
	}

	/**
	 * 处理缓冲结束事件
	 */
	@Override
	public void onBufferingEnd(MediaPlayer mp) {
		SGLog.logInfo(TAG + " MediaPlayer onBufferingEnd");
	}

	@Override
	public void onBack() {
		finish();
	}

	@Override
	public void hideVideoLayer() {
		videoLayer.setVisibility(View.GONE);
	}

	@Override
	public void onNetChange(boolean is3G) {
		// A true value seeks back to savedPosition and resumes through the controller; false
		// leaves playback alone.
		if (is3G) {
			videoView.seekTo(savedPosition);
			mediaController.play();
		}
	}

	private void registerNetReceiver() {
		netStatusReceiver = new NetStatusReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(netStatusReceiver, intentFilter);
		// The status value is ignored; any connectivity change re-runs the check with autoStart
		// true.
		netStatusReceiver.setListener(new NetStatusReceiver.INetStatusListener() {
			@Override
			public void onNetStatusChanged(int status) {
				updateNetStatusUi(true);
			}
		});
	}

	/**
	 * When online with autoStart, the controller's onNetworkAvailable handles the resume. When
	 * offline, a toast is shown, and the network error appears only if nothing is playing.
	 */
	private void updateNetStatusUi(boolean autoStart) {
		SGLog.logInfo("updateNetStatusUI");
		if (NetStatusUtil.isNetworkAvailable(context)) {
			SGLog.logMessage("Net enable");
			if (autoStart) {
				mediaController.onNetworkAvailable();
			}
		} else {
			ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
			if (!videoView.isPlaying()) {
				mediaController.showNetError();
			}
		}
	}

	/**
	 * Callers check that video is non-null first, because the success path writes the new URL into
	 * it. Both results are posted to the main thread before they touch the views. A success with a
	 * null URL only marks the request as done and does not replay.
	 */
	public void requestVideoUrl(String id) {
		HttpExecutor.updateVideoUrl(this, id, new HttpRequestCallBack<CommonResponse>() {

			@Override
			public void onSuccess(CommonResponse data) {
				handleResponse((CommonResponse)data);
			}

			public void handleResponse(CommonResponse res) {
				Worker.postOnMainThread(new Runnable() {
					@Override
					public void run() {
						String videoUrl = res.getData();
						urlRequested = true;
						if (videoUrl != null) {
							video.setVideoUrl(videoUrl);
							videoView.setVideoPath(video.getVideoUrl());
							videoView.startPlay();
						}
					}
				});
			}

			@Override
			public void onError(IOException e) {
				Worker.postOnMainThread(new Runnable() {
					@Override
					public void run() {
						urlRequested = true;
						videoView.showError(errorType, articleClickListener);
					}
				});
			}
		});
	}
}
