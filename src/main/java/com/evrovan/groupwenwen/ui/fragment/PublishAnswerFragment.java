/*
 * Hosts the screen for writing or editing an answer to a question, built on PublishAbsFragment's
 * shared publishData, description, videoSign and publish/modify helpers. onActivityCreated runs in
 * a fixed order: initPresenter finds the views, showLoading wires the listeners, and setupViews
 * fills the editor. Text, photos and a video all live in the SogouEditComponent, whose change and
 * word-count callbacks keep the media buttons and the counter in step. On submit, the content is
 * checked, then sent through the plain or the video path, as a new answer or as a change to an
 * existing one (isUpdate == 1). A non-empty new answer left unsent is saved as a draft in
 * SharedPreferences, keyed by description.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.config.AppConfig;
import com.ralrorex.model.distinct.MainCategory;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.PhotoInfo;
import com.ralrorex.model.distinct.PublishVideoData;
import com.ralrorex.model.distinct.VideoInfo;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SharedPreferencesUtils;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.GalleryActivity;
import com.evrovan.groupwenwen.ui.activity.PublishActivity;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.util.PopupTipsHelper;
import com.evrovan.groupwenwen.util.VideoUtil;
import com.evrovan.groupwenwen.view.EmojiconEditText;
import com.evrovan.groupwenwen.view.SogouEditComponent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回答编辑界面
 */
public class PublishAnswerFragment extends PublishAbsFragment {
	/**
	 * Root view from getView(); the view lookups in initPresenter run against it.
	 */
	private View rootView6;

	private TextView titleView;
	private TextView submitView;

	private ImageView cancelView;
	private EmojiconEditText descEditText;
	private SogouEditComponent editComponent;
	private ImageView cameraView;
	private ImageView selectPhotoView;
	/**
	 * Shows the trimmed length against the 2000 limit; made visible by the first word-count
	 * callback.
	 */
	private TextView tipsView;//字数显示
	private TextView replyQuestionView;

	/**
	 * Set just before the video gallery starts and cleared right after startActivity returns.
	 */
	private boolean isPickingVideo;
	/**
	 * Guards uploadVideo so that a call already under way blocks a second one.
	 */
	private boolean isUploading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.publish_editor_fragment, null);
		return rootView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initPresenter calls getView(), so it needs onCreateView to have run; listeners must be
		// wired before setupViews fills in text, so that the filled content drives the counter and
		// buttons.
		initPresenter();
		showLoading();
		setupViews();
	}


	@Override
	public void refreshHostActivity() {
		// In edit mode the exit dialog always shows, and the draft is saved only if the text is
		// non-empty. In new mode the dialog shows only when there is text; empty text exits at
		// once. The same rules are repeated in the cancel button listener.
		MobclickAgent.onEvent(context, "release_cancel_click");
		if (publishData.isUpdate == 1) {
			DialogUtils.createContentDialog(context, "确定要退出编辑吗？", "取消", "确定", null,
					new DialogUtils.OnNegativeClickListenerInterface() {
						@Override
						public void onClick() {
							if (!TextUtils.isEmpty(PublishAnswerFragment.this.editComponent.getRichText())) {
								SharedPreferencesUtils.putString(context, PublishAnswerFragment.this.description, PublishAnswerFragment.this.editComponent.getRichText());
							}
							PublishAnswerFragment.super.refreshHostActivity();
						}
					});
		} else if (!TextUtils.isEmpty(editComponent.getRichText())) {
			DialogUtils.createContentDialog(context, "确定要退出编辑吗？", "取消", "确定", null,
					new DialogUtils.OnNegativeClickListenerInterface() {
						@Override
						public void onClick() {
							SharedPreferencesUtils.putString(context, PublishAnswerFragment.this.description, PublishAnswerFragment.this.editComponent.getRichText());
							PublishAnswerFragment.super.refreshHostActivity();
						}
					});
		} else {
			super.refreshHostActivity();
		}
	}


	private void initPresenter() {
		rootView6 = getView();
		cancelView = (ImageView) rootView6.findViewById(R.id.id_publish_cancel);
		titleView = (TextView) rootView6.findViewById(R.id.tv_top_title);
		rootView6.findViewById(R.id.id_publish_head_devide_line).setVisibility(View.VISIBLE);
		submitView = (TextView) rootView6.findViewById(R.id.tv_top_submit);
		descEditText = (EmojiconEditText) rootView6.findViewById(R.id.et_answer_desc);
		selectPhotoView = (ImageView) rootView6.findViewById(R.id.id_publish_select_photo);
		editComponent = (SogouEditComponent) rootView6.findViewById(R.id.id_component_view);
		// Seeds the editor with one empty text block.
		editComponent.insertEmptyText(1);
		cameraView = (ImageView) rootView6.findViewById(R.id.id_publish_camera);
		replyQuestionView = (TextView) rootView6.findViewById(R.id.id_publish_reply_question);
		tipsView = (TextView) rootView6.findViewById(R.id.id_publish_tips);
		// Any change to the content refreshes which media buttons are enabled, so the limit on
		// images or a video is also shown in the UI.
		editComponent.setonChangeListener(new SogouEditComponent.onChangeListener() {
			@Override
			public void onChanged() {
				updateMediaButtons();
			}
		});
	}


	private void showLoading() {
		descEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if (hasFocus) {
					if (editComponent != null) {
						// Moving focus to the hidden description field passes it back to the rich
						// editor.
						editComponent.resetFocus();
					}
				}
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(context, "release_cancel_click");
				if (PublishAnswerFragment.this.publishData.isUpdate == 1) {
					DialogUtils.createContentDialog(context, "确定要退出编辑吗？", "取消", "确定", null,
							new DialogUtils.OnNegativeClickListenerInterface() {
								@Override
								public void onClick() {
									if (!TextUtils.isEmpty(PublishAnswerFragment.this.editComponent.getRichText())) {
										SharedPreferencesUtils.putString(context, PublishAnswerFragment.this.description, PublishAnswerFragment.this.editComponent.getRichText());
									}
									PublishAnswerFragment.super.refreshHostActivity();
								}
							});
				} else {
					if (!TextUtils.isEmpty(PublishAnswerFragment.this.editComponent.getRichText())) {
						DialogUtils.createContentDialog(context, "确定要退出编辑吗？", "取消", "确定", null,
								new DialogUtils.OnNegativeClickListenerInterface() {
									@Override
									public void onClick() {
										SharedPreferencesUtils.putString(context, PublishAnswerFragment.this.description, PublishAnswerFragment.this.editComponent.getRichText());
										PublishAnswerFragment.super.refreshHostActivity();
									}
								});
					} else {
						PublishAnswerFragment.super.refreshHostActivity();
					}
				}
			}
		});
		selectPhotoView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//限制
				if (editComponent.getVideoCount() > 0) {
					ToastUtils.showToast(context, "不能同时选择图片和视频");
					return;
				}
				if (editComponent.getImageCount() >= PublishActivity.maxTags) {
					ToastUtils.showToast(context, "最多只能添加" + PublishActivity.maxTags + "张图片");
					return;
				}
				Intent intentPhoto = new Intent(getActivity(), GalleryActivity.class);
				intentPhoto.putExtra("isList", true);
				intentPhoto.putExtra("maxCount", PublishActivity.maxTags);
				intentPhoto.putExtra("count", editComponent.getImageCount());
				startActivity(intentPhoto);
			}
		});
		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Validation order: empty after trimming, then more than 2000 characters, then
				// fewer than 2. These length checks use the untrimmed content. For example,
				// content of one character gives length 1 and is rejected with the "at least 2"
				// toast.
				if (TextUtils.isEmpty(editComponent.getContent().trim())) {
					ToastUtils.showToastWithDuration(getActivity(), "请输入回答内容", 0);
					editComponent.setSelected(true);
				} else if (editComponent.getContent().length() > 2000) {
					ToastUtils
						.showToast(context, "内容超字数啦！");
				} else if (editComponent.getContent().length() < 2) {
					ToastUtils.showToast(context, "内容描述不能少于2个字噢");
				} else {
					final Map<String, String> data = new HashMap<String, String>();
					// The body carries the rich text, not the plain content. The answer id is
					// added only when editing, so that the modify call can find the answer.
					data.put("content", editComponent.getRichText());
					data.put("qid", publishData.question_id);
					if (publishData.isUpdate == 1) {
						data.put("id", publishData.answer_id);
					}

					// A video takes the upload path. Otherwise the image list goes to modifyAnswer
					// or publishAnswer, depending on isUpdate.
					if (editComponent.getVideoList() != null && editComponent.getVideoList().size() > 0) {
						uploadVideo(data, editComponent.getVideoList());
					} else {
						if (publishData.isUpdate == 1) {
							modifyAnswer(context, data, editComponent.getImageList());
						} else {
							publishAnswer(context, data, editComponent.getImageList());
						}
					}
					// The event fires right after the send call is started, whichever path was
					// taken.
					if ("懂一发".equals(publishData.title)) {
						EventManager.getInstance().sendUnderstandOnceEvent();
					}
				}
			}
		});
		cameraView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks mirror the photo picker in reverse: an existing image, or a video already
				// present, blocks another video. The gallery is opened in video mode with a limit
				// of one.
				if (editComponent.getImageCount() > 0) {
					ToastUtils.showToast(context, "不能同时选择图片和视频");
					return;
				}

				if (editComponent.getVideoCount() > 0) {
					ToastUtils.showToast(context, "最多只能选取一个视频");
					return;
				}

				if (!isPickingVideo) {
					// Records that the video entry was used; onResume reads this key to decide how
					// to handle the tips popup.
					SharedPreferencesUtils.putBoolean(context, AppConfig.publishVideoTipsKey, true);
					isPickingVideo = true;
					Intent intentPhoto = new Intent(getActivity(), GalleryActivity.class);
					intentPhoto.putExtra("isList", true);
					intentPhoto.putExtra("is_video", true);
					intentPhoto.putExtra("maxCount", 1);
					startActivity(intentPhoto);
					isPickingVideo = false;
				}
			}
		});
		editComponent.setOnWordsCountChangeListener(new SogouEditComponent.OnWordsCountChangeListener() {
			@Override
			public void onWordsCountChanged(EditText text, int count) {
				// Any word count change shows the counter and re-runs the enable and colour logic.
				tipsView.setVisibility(View.VISIBLE);
				updateWordsCount();
			}
		});
	}


	private void setupViews() {
		// The description field is hidden on the answer screen; the question title is shown in its
		// place.
		descEditText.setVisibility(View.GONE);
		replyQuestionView.setVisibility(View.VISIBLE);
		replyQuestionView.setText(publishData.publish_title);
		// Asks for the upload signature early; uploadVideo later reads videoSign and skips the
		// sign fields if it is still null.
		requestVideoSign();
		MobclickAgent.onEvent(context, "answ_release_pv");
		submitView.setText("提交");
		// Submit starts disabled unless the editor already has non-blank content. updateWordsCount
		// keeps it in step after that.
		if (editComponent.getContent().trim().length() == 0) {
			submitView.setEnabled(false);
		} else {
			submitView.setEnabled(true);
		}
		fillEditorData();
	}


	private void updateMediaButtons() {
		// Three states: a video disables both buttons; images disable only the camera; no media
		// enables both. Icons switch to match.
		if (editComponent.getVideoCount() > 0) {
			cameraView.setEnabled(false);
			selectPhotoView.setEnabled(false);
			cameraView.setImageResource(R.drawable.publish_video_enter_btn_select);
			selectPhotoView.setImageResource(R.drawable.publish_photo_icon_select);
		} else if (editComponent.getImageCount() > 0) {
			cameraView.setEnabled(false);
			selectPhotoView.setEnabled(true);
			cameraView.setImageResource(R.drawable.publish_video_enter_btn_select);
			selectPhotoView.setImageResource(R.drawable.publish_photo_icon_n);
		} else {
			cameraView.setEnabled(true);
			selectPhotoView.setEnabled(true);
			cameraView.setImageResource(R.drawable.publish_video_enter_btn);
			selectPhotoView.setImageResource(R.drawable.publish_photo_icon_n);
		}
	}


	private void fillEditorData() {
		if (publishData.isUpdate == 1) {
			titleView.setText("修改回答");
		} else {
			titleView.setText("回答");
		}
		// When editing, the saved videos are loaded into the editor first, and then the saved rich
		// text. Only path, cover and duration are copied from each NewVideo.
		if (publishData.isUpdate == 1) {
			descEditText.setText(publishData.publish_title);
			if (publishData.isVideo) {
				ArrayList<NewVideo> video = publishData.videos;
				if (video != null && video.size() > 0) {
					for (final NewVideo video1 : video) {
						VideoInfo info = new VideoInfo();
						info.path = video1.getVideoUrl();
						info.uri = Uri.parse(video1.getVideoPic());
						info.duration = video1.getVideoDuration();
						editComponent.setVideoInfo(info);
					}
				}
			}
			editComponent.setRichText(publishData.publish_content);
		} else {
			// For a new answer, the draft key combines the user id and the question id, so drafts
			// for different questions stay apart. A cached draft is restored once and then
			// overwritten with an empty string.
			description = "publish_answer" + UserManager.getInstance().getUid() + publishData.question_id;
			String strCache = SharedPreferencesUtils.getString(context, description, "");
			if (!TextUtils.isEmpty(strCache)) {
				editComponent.setRichText(strCache);
				SharedPreferencesUtils.putString(context, description, "");
			}
		}
		// The camera is visible on both branches; only the "dongyifa" source raises
		// PublishActivity.maxTags to 10, which then caps photo picking.
		if (publishData.from != null && publishData.from.equals("dongyifa")) {
			cameraView.setVisibility(View.VISIBLE);
			PublishActivity.maxTags = 10;
		} else {
			cameraView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called by the base class with gallery results; the editor change listener then updates the
	 * buttons.
	 */
	@Override
	protected void onPhotosSelected(ArrayList<PhotoInfo> photoList) {
		editComponent.addPhotos(photoList);
	}

	@Override
	protected void onVideosSelected(ArrayList<VideoInfo> videoList) {
		editComponent.addVideos(videoList);
	}

	/**
	 * Category and tag choices do not apply to answers, so these callbacks do nothing.
	 */
	@Override
	protected void onMainCategorySelected(MainCategory mainCategory) {
	}

	@Override
	protected void onTagsSelected(ArrayList<NewTagInfo> tagList) {
	}


	@Override
	public void onResume() {
		super.onResume();
		// Until the video entry has been used, a task is posted 800 ms later that hides the tip
		// only for the "dongyifa" source. Once the key is set, the tip is hidden at once.
		if (!SharedPreferencesUtils.getBoolean(context, AppConfig.publishVideoTipsKey, false)) {
			Worker.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (publishData.from != null && publishData.from.equals("dongyifa")) {
						PopupTipsHelper.hideTip();
						return;
					}
				}
			}, 800);
		} else {
			PopupTipsHelper.hideTip();
		}
	}


	@Override
	public void onDestroy() {
		PopupTipsHelper.clearTipView();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Hides the keyboard before the fragment leaves the foreground.
		PhoneUtil.hideSoftInput(context, editComponent);
		super.onPause();
	}

	private void updateWordsCount() {
		// Counts the trimmed content. For example, 2001 characters renders the number in red as
		// "2001/2000", while 150 renders plain "150/2000". Zero disables submit.
		int wordsCount = editComponent.getContent().trim().length();
		if (wordsCount == 0) {
			submitView.setEnabled(false);
		} else {
			submitView.setEnabled(true);
		}

		String text;
		if (wordsCount > 2000) {
			text = "<font color='#F54D31'>" + wordsCount + "</font>/2000";
		} else {
			text = wordsCount + "/2000";
		}

		tipsView.setText(Html.fromHtml(text));
	}
	//防止重复提交视频
	private void uploadVideo(Map<String, String> data, List<String> videoList) {

		if (!isUploading) {
			isUploading = true;
			// Only the first video is used, since the picker allows one.
			String filePath = videoList.get(0);

			//为了处理修改回答，回答是视频的的回答的时候，先判断videoPath是不是在原来原来的本地。如果不同就上传视频
			NewVideo originVideo = null;
			// When editing a video answer, the first saved video is compared with the current
			// path. If they match, the file is not uploaded again: the original duration and cover
			// URL are reused, isNeed is set, and the thumbnail list holds one empty string.
			if (publishData.isUpdate == 1 && publishData.isVideo) {
				originVideo = publishData.videos.get(0);
			}

			if (publishData.isUpdate == 1 && originVideo != null && originVideo.getVideoUrl().equals(filePath)) {
				PublishVideoData publishVideoData = new PublishVideoData();
				publishVideoData.fileName = "";
				publishVideoData.filePath = filePath;
				publishVideoData.duration = originVideo.getVideoDuration();
				// Upload credentials are copied only when the signature request has returned data;
				// otherwise these fields stay unset.
				if (videoSign != null && videoSign.getData() != null) {
					publishVideoData.appId = videoSign.getData().getAppId();
					publishVideoData.bucket = videoSign.getData().getBucket();
					publishVideoData.sign = videoSign.getData().getSign();
					publishVideoData.endPoint = videoSign.getData().getEndPoint();
				}
				publishVideoData.isNeed = true;
				publishVideoData.image_url = originVideo.getVideoPic();
				List<String> videoPaths = new ArrayList<>();
				videoPaths.add("");
				modifyAnswerWithVideo(context, publishVideoData, data, videoPaths);
				isUploading = false;
			} else {
				PublishVideoData publishVideoData = new PublishVideoData();
				publishVideoData.fileName = "";
				publishVideoData.filePath = filePath;
				// For a new or changed video, the duration and a thumbnail path are read from the
				// local file. The call then goes to modify or publish, depending on isUpdate.
				publishVideoData.duration = VideoUtil.getVideoDuration(filePath);
				if (videoSign != null && videoSign.getData() != null) {
					publishVideoData.appId = videoSign.getData().getAppId();
					publishVideoData.bucket = videoSign.getData().getBucket();
					publishVideoData.sign = videoSign.getData().getSign();
					publishVideoData.endPoint = videoSign.getData().getEndPoint();
				}
				List<String> videoPaths = new ArrayList<>();
				videoPaths.add(VideoUtil.getVideoThumbnailPath(filePath,getContext().getApplicationContext()));
				if (publishData.isUpdate == 1) {
					modifyAnswerWithVideo(context, publishVideoData, data, videoPaths);
				} else {
					publishAnswerWithVideo(context, publishVideoData, data, videoPaths);
				}
				// The flag is cleared as soon as the send call returns.
				isUploading = false;
			}
		}
	}
}
