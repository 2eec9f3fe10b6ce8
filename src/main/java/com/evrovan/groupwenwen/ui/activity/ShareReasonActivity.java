/*
 * Lets the user write a reason for sharing a piece of content, shows a preview of that content,
 * and submits the reason as a comment. onCreate reads the subject id, the subject type and the
 * parsed content from the launching Intent, then binds views, attaches listeners and renders the
 * preview, so these fields are filled before renderContent runs. Each edit of the reason recounts
 * its trimmed length to update the counter and the next button. Tapping next shows a loading
 * dialog, checks the length and the network, and sends the request. A successful reply sets
 * RESULT_OK and closes the screen; every failure path dismisses the loading dialog and shows a
 * toast.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommentArticleResponse;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.domain.AnalysisUriData;
import com.ralrorex.model.domain.Video;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.view.SpecialImageLayout;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @description: 分享至懂友圈理由页
 */
public class ShareReasonActivity extends BaseActivity {

  /**
   * Views come from two R classes: the back button and title from com.evrovan.luedong.R, the rest
   * from this app's R.
   */
  private ImageView backButton;
  private TextView titleView;
  private TextView nextButton;
  private EditText reasonEditText;
  private CheckBox shareCircleCheckBox;
  private TextView wordsCountView;
  private TextView uriTitleView;
  private SpecialImageLayout imageLayout;
  private ConstraintLayout videoLayout;
  private ImageView videoCoverView;
  private TextView uriContentView;

  /**
   * Identifies the item the reason belongs to and is passed unchanged to submitComment; it is null
   * when the extra is absent.
   */
  private String subjectId;
  /**
   * Chooses the preview layout and is forwarded to the request. Type 2 shows only the title, type
   * 1 hides the share-to-circle box, and other values show the full preview. It defaults to -1
   * when the extra is missing.
   */
  private int subjectType;
  /**
   * Parsed content to preview; when it is null, renderContent leaves every preview view as the
   * layout defines it.
   */
  private AnalysisUriData uriData;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share_reason);
    Log.i("ZINK", "分享至懂友圈");
    initPresenter();
    bindViews();
    setListeners();
    renderContent();
  }

  /**
   * With no Intent, all three fields keep their Java defaults, so subjectType is then 0 rather
   * than the -1 used for a missing extra.
   */
  private void initPresenter() {
    Intent intent = getIntent();
    if (intent != null) {
      subjectId = intent.getStringExtra("subject_id");
      subjectType = intent.getIntExtra("subject_type", -1);
      uriData = intent.getParcelableExtra("data");
    }
  }

  private void bindViews() {
    backButton = findViewById(com.evrovan.luedong.R.id.iv_back);
    titleView = findViewById(com.evrovan.luedong.R.id.tv_title);
    nextButton = findViewById(R.id.tv_next);
    reasonEditText = findViewById(R.id.et_share_reason);
    shareCircleCheckBox = findViewById(R.id.cb_share_circle);
    wordsCountView = findViewById(R.id.tv_words_count);
    uriTitleView = findViewById(R.id.tv_uri_title);
    imageLayout = findViewById(R.id.slyt_image);
    videoLayout = findViewById(R.id.clyt_video);
    videoCoverView = findViewById(R.id.iv_video_cover);
    uriContentView = findViewById(R.id.tv_uri_content);
  }

  private void setListeners() {
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        finish();
      }
    });

    nextButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        showLoadingDialog();
        submitReason();
      }
    });

    // Only afterTextChanged reacts, so the counter and the enabled state follow every edit,
    // including pastes and deletions.
    reasonEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(final CharSequence s, final int start, final int count,
          final int after) {

      }

      @Override
      public void onTextChanged(final CharSequence s, final int start, final int before,
          final int count) {

      }

      @Override
      public void afterTextChanged(final Editable s) {
        updateWordsCount();
      }
    });
  }

  private void renderContent() {
    titleView.setText("分享至懂友圈");
    titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);

    // Starts disabled because the reason box is empty; updateWordsCount enables it once any
    // non-blank text exists.
    nextButton.setEnabled(false);

    if (uriData != null) {
      // Type 2 shows the title alone, hides the image, text and video previews, and leaves the
      // share-to-circle box as laid out.
      if (subjectType == 2) {
        uriTitleView.setText(uriData.getTitle());
        imageLayout.setVisibility(View.GONE);
        uriContentView.setVisibility(View.GONE);
        videoLayout.setVisibility(View.GONE);
      } else {

        // The box is unchecked before it is hidden, so the request sends 0 for the share flag for
        // type 1.
        if (subjectType == 1) {
          shareCircleCheckBox.setChecked(false);
          shareCircleCheckBox.setVisibility(View.GONE);
        }

        // Each branch below picks one media view in priority order: the video cover when
        // getHasVideo() is 1, else the thumbnail grid when the list has entries, else the summary
        // text. With a title, the summary sits under a bold title. Without a title, the summary
        // replaces it at 3 lines and 13sp. With neither, the title is hidden and the media block
        // moves up.
        if (!TextUtils.isEmpty(uriData.getTitle())) {
          uriTitleView.setText(uriData.getTitle());

          if (uriData.getHasVideo() == 1) {
            // The cover comes from the first video's thumbnail URL, which requires at least one
            // entry in the video list.
            GlideImageLoader.with(videoCoverView).load(((Video) uriData.getVideoList().get(0)).getThumbnail().getThumbnailUrl());
            imageLayout.setVisibility(View.GONE);
            uriContentView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
          } else {
            ArrayList<Thumbnail> pictureList = uriData.getThumbnailImageList();
            if (pictureList != null && pictureList.size() > 0) {
              // The preview grid shows no image-count badge and does not open images full size on
              // tap.
              imageLayout.setShowImageCount(false);
              imageLayout.setLargeImageEnable(false);
              imageLayout.setData(pictureList);
              videoLayout.setVisibility(View.GONE);
              uriContentView.setVisibility(View.GONE);
              imageLayout.setVisibility(View.VISIBLE);
            } else {
              if (!TextUtils.isEmpty(uriData.getSimpleContent())) {
                uriContentView.setText(uriData.getSimpleContent());
                // The title is bolded only when a separate summary line appears beneath it.
                uriTitleView.setTypeface(uriTitleView.getTypeface(), Typeface.BOLD);
                imageLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                uriContentView.setVisibility(View.VISIBLE);
              } else {
                imageLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.GONE);
                uriContentView.setVisibility(View.GONE);
              }
            }
          }

        } else if (!TextUtils.isEmpty(uriData.getSimpleContent())) {
          // The summary is shown in the title view instead, limited to three lines at 13sp, and
          // uriContentView stays hidden so the text is not shown twice.
          uriTitleView.setText(uriData.getSimpleContent());
          uriTitleView.setMaxLines(3);
          uriTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

          if (uriData.getHasVideo() == 1) {
            GlideImageLoader.with(videoCoverView).load(((Video) uriData.getVideoList().get(0)).getThumbnail().getThumbnailUrl());
            imageLayout.setVisibility(View.GONE);
            uriContentView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
          } else {
            ArrayList<Thumbnail> pictureList = uriData.getThumbnailImageList();
            if (pictureList != null && pictureList.size() > 0) {
              imageLayout.setShowImageCount(false);
              imageLayout.setLargeImageEnable(false);
              imageLayout.setData(pictureList);
              videoLayout.setVisibility(View.GONE);
              uriContentView.setVisibility(View.GONE);
              imageLayout.setVisibility(View.VISIBLE);
            } else {
              videoLayout.setVisibility(View.GONE);
              uriContentView.setVisibility(View.GONE);
              imageLayout.setVisibility(View.GONE);
            }
          }
        } else {
          // The title view is removed, and the chosen media view's top margin is set to zero to
          // close the gap the title left. The casts require those views' parent to be a
          // FrameLayout; otherwise they throw ClassCastException.
          uriTitleView.setVisibility(View.GONE);

          if (uriData.getHasVideo() == 1) {
            GlideImageLoader.with(videoCoverView).load(((Video) uriData.getVideoList().get(0)).getThumbnail().getThumbnailUrl());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();
            layoutParams.topMargin = 0;
            videoLayout.setLayoutParams(layoutParams);
            imageLayout.setVisibility(View.GONE);
            uriContentView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
          } else {
            ArrayList<Thumbnail> pictureList = uriData.getThumbnailImageList();
            if (pictureList != null && pictureList.size() > 0) {
              imageLayout.setShowImageCount(false);
              imageLayout.setLargeImageEnable(false);
              imageLayout.setData(pictureList);
              FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageLayout.getLayoutParams();
              layoutParams.topMargin = 0;
              imageLayout.setLayoutParams(layoutParams);
              videoLayout.setVisibility(View.GONE);
              uriContentView.setVisibility(View.GONE);
              imageLayout.setVisibility(View.VISIBLE);
            }
          }

        }

      }
    }

  }

  /**
   * Counts trimmed characters, so leading and trailing spaces never count and blank text reads 0.
   * Any count above zero enables next, and the 2 to 400 range is enforced only in submitReason.
   * Above 400, the number turns red; for example, 412 shows as a red 412 followed by /400.
   */
  private void updateWordsCount() {
    String content = reasonEditText.getText().toString().trim();
    int contentSize = content.length();
    if (contentSize == 0) {
      nextButton.setEnabled(false);
      wordsCountView.setText("0/400");
    } else {
      nextButton.setEnabled(true);
      if (contentSize > 400) {
        wordsCountView.setText(Html.fromHtml("<font color='#F54D31'>" + contentSize + "</font>/400"));
      } else {
        wordsCountView.setText(contentSize + "/400");
      }
    }
  }

  /**
   * This runs after showLoadingDialog, so each early return dismisses the dialog before its toast.
   * The checks run in order: fewer than 2 trimmed characters, more than 400, then no network. Only
   * text of 2 to 400 characters with a connection reaches the request.
   */
  private void submitReason() {
    String content = reasonEditText.getText().toString().trim();
    int contentSize = content.length();
    if (contentSize < 2) {
      dismissLoading();
      ToastUtils.showToastOnMainThread("理由最少2个字哦");
      return;
    }
    if (contentSize > 400) {
      dismissLoading();
      ToastUtils.showToastOnMainThread("理由最多400字哦");
      return;
    }
    if (!AppUtil.isNetworkConnected(context)) {
      dismissLoading();
      ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
      return;
    }
    // Sends the trimmed text with the subject id and type, a fixed 1, and 1 or 0 from the
    // share-to-circle box. Both callback paths post to the main thread before touching views.
    HttpExecutor.submitComment(context, subjectId, content, null, subjectType, 1,
        shareCircleCheckBox.isChecked() ? 1 : 0, new HttpRequestCallBack<CommentArticleResponse>() {
          @Override
          public void onSuccess(final CommentArticleResponse response) {
            handleResponse((CommentArticleResponse) response);
          }

          public void handleResponse(CommentArticleResponse response) {
            Worker.postOnMainThread(new Runnable() {
              @Override
              public void run() {
                // If the screen is already destroyed, nothing is done here: no dismiss, no result,
                // no finish. RESULT_OK is set only on this path.
                if (!isActivityCreated()) {
                  return;
                }
                dismissLoading();
                setResult(RESULT_OK);
                finish();
              }
            });
          }

          @Override
          public void onError(final IOException exception) {
            Worker.postOnMainThread(new Runnable() {
              @Override
              public void run() {
                // On failure the screen stays open with the text intact so the user can retry, and
                // no result is set.
                dismissLoading();
                ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
              }
            });
          }
        });
  }
}
