/*
 * Binds feed card data (CommonCardData) to Android views: it loads picture thumbnails through
 * ImageUtils or Glide, sets tap handlers that open an image preview, a detail screen, a question,
 * an answer or a user page, and drives follow and unfollow buttons for topics and users. Every
 * member is static, and the only shared state is isFetchingData and sOpTime, which gate follow
 * taps across all cards at once. A follow tap first shows a progress view and fades the label out,
 * then calls the network. When the call returns, the handler clears the flag, restores the views
 * and calls updateFocus so the label matches the card's followed flag. Comment previews use
 * CommentClickable to color the author name and TouchTextView to route taps that land on that
 * name.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.previewlibrary.GPreviewBuilder;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewAnswer;
import com.ralrorex.model.distinct.NewArticle;
import com.ralrorex.model.distinct.NewComment;
import com.ralrorex.model.distinct.NewVideo;
import com.ralrorex.model.distinct.Thumbnail;
import com.ralrorex.model.distinct.WebArticleInfo;
import com.ralrorex.model.domain.ReferArticle;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.VUtil;
import com.ralrorex.util.Worker;
import com.ralrorex.util.YunTuApi;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.ImageDetailActivity;
import com.evrovan.groupwenwen.ui.activity.TextDetailActivity;
import com.evrovan.groupwenwen.ui.activity.VideoDetailActivity;
import com.evrovan.groupwenwen.ui.activity.WebViewDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.util.UserFocusManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LayoutDataHelper {
    public static final boolean DISABLE_IMAGE_LOAD = false;
    private static final String TAG = "Player.LayoutDataHelper";
    /**
     * Shared by both follow listeners. It is set to true just before a request is sent and cleared
     * in each callback, so while any follow request is pending, every follow tap on any card
     * returns early. It is volatile so that a write from a callback thread is seen by the click
     * handler.
     */
    private static volatile boolean isFetchingData = false;

    /**
     * Time of the last accepted topic-follow tap; only setFocusTopicListener reads it. It starts
     * at 0, so the first tap always passes, because the current time minus 0 is far above 500 ms.
     */
    private static long sOpTime;  // for Onclick Throttle Clicking

    /**
     * Shows the first picture of a single-picture card. The view loads the first thumbPics URL,
     * the preview gets that URL plus the first yuntuPics original URL, and the label flags long
     * images or GIFs. When shouldSetPreview is false, no click listener is set on the image.
     */
    public static void layoutOnePic(View rootView, final ImageView ivOne, TextView tvLabel, final CommonCardData cardData, boolean shouldSetPreview) {
        // Both URLs default to empty strings, so a card without pictures still runs the load and
        // the preview with empty URLs rather than skipping them.
        String thumb = "";
        String originUrl = "";
        List<String> thumbUrls = cardData.thumbPics;
        if (thumbUrls != null && thumbUrls.size() > 0) {
            thumb = thumbUrls.get(0);
        }
        boolean isGif = false;
        List<Thumbnail> yuntuPics = cardData.yuntuPics;
        if (yuntuPics != null && yuntuPics.size() > 0) {
            Thumbnail thumbnail = yuntuPics.get(0);
            originUrl = thumbnail.getOriginUrl();
            // The type is compared ignoring case, so "gif" and "GIF" both set isGif.
            if (thumbnail.getType().equalsIgnoreCase("gif")) {
                isGif = true;
            }
        }

        if (ivOne != null) {
            RequestOptions requestOptions = ImageUtils.optionsBuilder.newOptions();
            // The request is overridden with the view's layout size, so Glide decodes at the size
            // the view was given rather than the file's own size. When the view has no layout
            // params, no override is set.
            ViewGroup.LayoutParams layoutParams = ivOne.getLayoutParams();
            if (layoutParams != null) {
                int imageWidth = layoutParams.width;
                int imageHeight = layoutParams.height;
                requestOptions.override(imageWidth, imageHeight);
            }
            ImageUtils.loadImage(rootView.getContext(), ivOne, thumb, true, requestOptions);
        }

        if (shouldSetPreview && ivOne != null) {
            // finalOriginUrl holds the thumbnail and finalSrcUrl holds the original, and they are
            // passed to setData in that order.
            final String finalOriginUrl = thumb;
            final String finalSrcUrl = originUrl;
            ivOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    GPreviewBuilder.from(rootView.getContext())
                            .setData(ivOne, finalOriginUrl, finalSrcUrl, -1)
                            .start();

                    LayoutDataStatisticHelper.reportOnePicClick(cardData);

                }
            });
        }

        if (tvLabel != null) {
            // The long-image check runs first and looks at the thumbnail URL, so a picture that
            // matches both cases gets the long-image label, not the GIF label.
            if (YunTuApi.isPanorama(thumb)) {
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText("长图");
            } else if (isGif) {
                tvLabel.setVisibility(View.VISIBLE);
                tvLabel.setText("GIF");
            } else {
                tvLabel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills a grid of image slots from the card's pictures. Slot i shows thumbUrls[i], or
     * originUrls[i] when the thumbnail is empty, and its label marks GIF or long images. Extra
     * slots are hidden. The loop stops at the shortest of ivList, yuntuPics and thumbUrls.
     * originUrls and tvList are read at the same index with no size check, so callers must pass
     * them at least that long.
     */
    public static void layoutMutiPic(View rootView, List<ImageView> ivList, List<TextView> tvList, TextView tvPicCount,
                                     final CommonCardData cardData, boolean shouldSetPreview) {
        final List<Thumbnail> yuntuPics = cardData.yuntuPics;
        final List<String> thumbUrls = cardData.thumbPics;
        final List<String> originUrls = cardData.originUrls;
        final List<Integer> photoTypes = cardData.photoTypes;

        if (yuntuPics != null) {
            // The count badge appears only when some pictures don't fit. For example, 5 pictures
            // in 3 slots shows "5", while 3 pictures in 3 slots hides it.
            if (tvPicCount != null && yuntuPics.size() > ivList.size()) {
                tvPicCount.setVisibility(View.VISIBLE);
                tvPicCount.setText("" + yuntuPics.size());
            } else if (tvPicCount != null) {
                tvPicCount.setVisibility(View.GONE);
            }


            for (int i = 0; (i < ivList.size()) && (i < yuntuPics.size()) && (i < thumbUrls.size()); i++) {
                final ImageView ivPic = ivList.get(i);
                final TextView tvLabel = tvList.get(i);

                // The label starts hidden on every pass, so a recycled view never keeps a label
                // from an earlier card. It is shown again below only for a GIF or a long image.
                tvLabel.setVisibility(View.INVISIBLE);


                Thumbnail data = yuntuPics.get(i);
                if (data == null) {
                    ivPic.setVisibility(View.INVISIBLE);
                } else {
                    ivPic.setVisibility(View.VISIBLE);
                    String thumb = thumbUrls.get(i);
                    String origin = originUrls.get(i);
                    // The thumbnail is preferred. The original is used only when thumb is empty.
                    final String originUrl = TextUtils.isEmpty(thumb) ? origin : thumb;

                    //检查GIF
                    if (data.getType().equalsIgnoreCase("gif")) {
                        // GIFs are loaded with the flag false and even when the URL is empty.
                        // Other types pass true and are skipped when the URL is empty.
                        ImageUtils.loadImage(rootView.getContext(), ivPic, originUrl, false, ImageUtils.defaultOptions);
                    } else {
                        if (!TextUtils.isEmpty(originUrl)) {
                            ImageUtils.loadImage(rootView.getContext(), ivPic, originUrl, true, ImageUtils.defaultOptions);
                        }

                    }

                    if (shouldSetPreview) {
                        // pos is copied per iteration so each listener opens the preview at its
                        // own slot. The whole URL lists and ivList are passed, so the preview can
                        // show every picture, not only the tapped one.
                        final int pos = i;
                        ivPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on a slot whose URL resolved to empty do nothing.
                                if (!TextUtils.isEmpty(originUrl)) {
                                    GPreviewBuilder.from(rootView.getContext())
                                            .setData(pos, ivList, thumbUrls, originUrls, photoTypes)
                                            .start();

                                }
                            }
                        });
                    }

                    if (tvLabel != null) {
                        if (data.getType().equalsIgnoreCase("GIF")) {
                            tvLabel.setText("GIF");
                            tvLabel.setVisibility(View.VISIBLE);
                        } else if (data.getHeight() * 1.0f / data.getWidth() > 2) {//长图
                            tvLabel.setText("长图");
                            tvLabel.setVisibility(View.VISIBLE);
                        } else {
                            tvLabel.setVisibility(View.GONE);
                        }

                    }

                }

            }

            // Leftover slots become INVISIBLE rather than GONE, so the grid keeps its shape. With
            // 2 pictures and 3 slots, only slot 2 is hidden, together with its label when tvList
            // reaches that far.
            if (yuntuPics != null && yuntuPics.size() < ivList.size()) {
                for (int j = yuntuPics.size(); j < ivList.size(); j++) {
                    ImageView iv = ivList.get(j);
                    iv.setVisibility(View.INVISIBLE);
                    if (j < tvList.size()) {
                        TextView tvLabel = tvList.get(j);
                        if (tvLabel != null) {
                            tvLabel.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            if (yuntuPics == null) {

            }
        }

    }


    /**
     * articleInfo is read when the tap happens, not when the view is bound, so the current value
     * of the card is used. The tap is routed by openType through setOnClickListener, then
     * reported. With a null article, the tap only logs; it doesn't navigate or report.
     */
    public static void initItemViewOnClickListener(final View itemView, final CommonCardData cardData) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewArticle article = cardData.articleInfo;
                if (article == null) {
                    Log.d(TAG, "onClick: article is null!");
                    return;
                }
                int openType = article.getOpenType();
                long articleId = article.getId();
                setOnClickListener(itemView, v.getContext(), articleId, openType, article);
                LayoutDataStatisticHelper.reportClick(cardData);
            }
        });
    }


    /**
     * An article takes priority. Otherwise dataType 1 opens the question and dataType 2 opens the
     * answer, each reporting the same action name with the type and card id. For any other
     * dataType, no listener is set here.
     */
    public static void initUserShareItemViewOnClickListener(final View itemView, final CommonCardData cardData) {
        if (cardData.articleInfo != null) {
            initItemViewOnClickListener(itemView, cardData);

        } else if (cardData.dataType == 1) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: ...jumpToQuestionListener" + "  q.id:" + cardData.questionId);
                    ActivitySwitchUtil.openQuestionDetail(v.getContext(), cardData.questionId);
                    LayoutDataStatisticHelper.reportAction("0", "LDDYQClick", cardData.dataType, cardData.id);
                }
            });
        } else if (cardData.dataType == 2) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onClick: ...jumpToAnswerListener" + "  answer.id:" + cardData.answerId);
                    ActivitySwitchUtil.openAnswerDetail(v.getContext(), cardData.answerId);
                    LayoutDataStatisticHelper.reportAction("0", "LDDYQClick", cardData.dataType, cardData.id);
                }
            });
        }
    }


    /**
     * Renders purely from the card's followed flag. The plus icon becomes INVISIBLE rather than
     * GONE so the label keeps its place, and the text and color switch between the followed and
     * not-followed resources.
     */
    public static void updateFocus(final ImageView ivAdd, TextView tvFocus, final CommonCardData cardData) {
        if (cardData.getCardIsFollowed()) {
            if (ivAdd != null) ivAdd.setVisibility(View.INVISIBLE);
            if (tvFocus != null) {
                tvFocus.setText("已关注");
                tvFocus.setTextColor(tvFocus.getResources().getColor(R.color.color_A3A3A3));
            }
        } else {
            if (ivAdd != null) ivAdd.setVisibility(View.VISIBLE);
            if (tvFocus != null) {
                tvFocus.setText("关注");
                tvFocus.setTextColor(tvFocus.getResources().getColor(R.color.color_FF6E2F));
            }
        }
    }


    /**
     * Topic follow toggle. The checks run in this order: a guest gets the login dialog, no network
     * shows a toast, a pending request of either kind drops the tap, and a tap within 500 ms of
     * the last accepted one drops it too. The request is sent only after all of them pass.
     */
    public static void setFocusTopicListener(final View itemView, final View focusRootView, final ImageView ivAdd, final TextView tvFocus, final CommonCardData cardData) {
        focusRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(itemView.getContext());
                } else {
                    if (!NetStatusUtil.isNetworkAvailable(v.getContext())) {
                        ToastUtils.showResourceToastSafely(v.getContext(), R.string.no_network_load_data_tip);
                        return;
                    }
                    Log.d(TAG, "onClick:  isFetchingData:" + isFetchingData);
                    if (isFetchingData) return;
                    // The time is recorded only for accepted taps. For example, a tap at 1000 ms
                    // is accepted, one at 1400 ms is dropped (400 <= 500), and one at 1600 ms is
                    // accepted (600 > 500).
                    if (System.currentTimeMillis() - sOpTime <= 500) return;
                    else sOpTime = System.currentTimeMillis();
                    isFetchingData = true;
                    cardData.reportAction("LDRecommendFollowTopicClickButton");

                    // The old state is captured before the request, so a success flips the flag to
                    // the opposite of what the user saw when tapping.
                    final boolean isFollow = cardData.getCardIsFollowed();
                    final boolean isFollowAction = !cardData.getCardIsFollowed();
                    // The plus icon is hidden and the spinner shown right away, while the label
                    // fades to invisible over 200 ms.
                    ivAdd.setVisibility(View.INVISIBLE);
                    focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.VISIBLE);
                    focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(0).setDuration(200).start();
                    Log.d(TAG, "call followTopic .....");
                    UserFocusManager.followTopic(v.getContext(), String.valueOf(cardData.topicId), isFollowAction, new UserFocusManager.CallBack() {
                        @Override
                        public void onFollowTopicSucess(BaseData data, String msg) {
                            Log.d(TAG, "onFollowTopicSucess: ...");
                            isFetchingData = false;
                            // An errno of 0 means the change took effect, so only then is the flag
                            // flipped. Otherwise the server's message is shown and the flag is
                            // unchanged. Both branches restore the spinner and label, and
                            // updateFocus then shows the plus icon again if the card is still not
                            // followed.
                            if (data.getResult().getErrno() == 0) {
                                cardData.setFollowed(!isFollow);
                                focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(1).setDuration(200).start();
                            } else {
                                ToastUtils.showToastOnMainThread(data.getResult().getErrmsg());
                                focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(1).setDuration(200).start();
                            }
                            updateFocus(ivAdd, tvFocus, cardData);
                        }

                        @Override
                        public void onFollowTopicFail(BaseData data, String msg) {
                            Log.d(TAG, "onFollowTopicFail: ...");
                            ToastUtils.showResourceToastSafely(v.getContext(), R.string.passport_string_content_net_no_conn);
                            isFetchingData = false;
                            focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                            // On failure, the label's alpha is set back at once with no fade, and
                            // the followed flag is left as it was.
                            focusRootView.findViewById(R.id.tv_hot_focus).setAlpha(1);
                            updateFocus(ivAdd, tvFocus, cardData);
                        }
                    });

                }

            }
        });

    }

    /**
     * Sets both width and height to the given value, making the view square. The view must already
     * have layout params, since they are changed in place.
     */
    public static void makeViewWidth(View view, int width) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = width;
            params.height = width;
            view.setLayoutParams(params);
        }
    }

    /**
     * Opens the article's source URL in the web detail screen, always with open type 11, carrying
     * the current praise, comment and praised values so that screen can show them.
     */
    public static void onErrorViewClicked(Context context, NewArticle article) {
        if (article != null) {
            Intent intent = new Intent(context, WebViewDetailActivity.class);
            WebArticleInfo info = new WebArticleInfo();
            info.setOpenType(11);
            info.setId(String.valueOf(article.getId()));
            info.setPraised(article.getIsCurUserPraise());
            info.setPraiseCount(article.getPraisedNum());
            info.setCommentCount(article.getCommentNum());
            info.setUrl(article.getSrcUrl());
            intent.putExtra("web_article_info", info);
            context.startActivity(intent);
        }
    }
    /**
     * Same as the NewArticle overload, but it reads the matching fields through ReferArticle's
     * getters.
     */
    public static void onErrorViewClicked(Context context, ReferArticle article) {
        if (article != null) {
            Intent intent = new Intent(context, WebViewDetailActivity.class);
            WebArticleInfo info = new WebArticleInfo();
            info.setOpenType(11);
            info.setId(String.valueOf(article.getId()));
            info.setPraised(article.getPraised());
            info.setPraiseCount(article.getPraiseCount());
            info.setCommentCount(article.getNewCommentCount());
            info.setUrl(article.getOriginUrl());
            intent.putExtra("web_article_info", info);
            context.startActivity(intent);
        }
    }


    /**
     * Shows one comment under a card as "name: content", and only the name is a link. For example,
     * author "abc" and content "hi" give "abc: hi" with the span over offsets 0 to 3, which opens
     * the author's user page. A tap elsewhere on the text opens the article and passes the comment
     * id. A card with no comment hides the layout.
     */
    public static void layoutComment(Context context, View recommendCommentLayout, TextView recommendComment, final CommonCardData cardData) {
        if (recommendCommentLayout != null) {
            final NewComment commentInfo = cardData.commentInfo;
            if (commentInfo == null) {
                recommendCommentLayout.setVisibility(View.GONE);
            } else {
                recommendCommentLayout.setVisibility(View.VISIBLE);
                View.OnClickListener commentChildOnclik = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uId = commentInfo.getAuthorInfo().getUid();
                        ActivitySwitchUtil.openUserCenter(v.getContext(), uId);
                    }
                };
                String authorName = commentInfo.getAuthorInfo().getNickName();
                String content = commentInfo.getContent();
                String alltext = authorName + ": " + content;
                SpannableString ss = new SpannableString(alltext);
                ss.setSpan(new CommentClickable(commentChildOnclik, context.getResources().getColor(R.color.color_597cbb)), 0, authorName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The touch listener returns true when a touch lands on the name span, so those
                // events never reach the TextView's click handling. Touches elsewhere return false
                // and fall through to the click listener below.
                recommendComment.setOnTouchListener(new TouchTextView(ss));
                recommendComment.setText(ss);

                recommendComment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewArticle articleInfo = cardData.articleInfo;
                        Log.d(TAG, "onClick: ...articleInfo:" + articleInfo);
                        ActivitySwitchUtil.openArticleByType(v.getContext(), String.valueOf(articleInfo.getOpenType()), String.valueOf(articleInfo.getId()), true, String.valueOf(cardData.commentInfo.getId()));
                    }
                });

            }
        }
    }


    /**
     * Routes a card tap by openType: 0 opens the article detail, 1 the text detail, 11 the video
     * detail, 12 the image detail, 2 a web page built from the article, and 1001 a question. Any
     * other value does nothing.
     */
    public static void setOnClickListener(View itemView, Context context, long id, int openType, Object object) {
        Log.d(TAG, "setOnClickListener: id:" + id + ", openType:" + openType);
        if (openType == 0) {
            ActivitySwitchUtil.openArticleDetail(context, String.valueOf(id));
        } else if (openType == 1) {
            Intent intent = new Intent(context, TextDetailActivity.class);
            intent.putExtra("key_article_id", String.valueOf(id));
            context.startActivity(intent);
        } else if (openType == 11) {
            Intent intent = new Intent(context, VideoDetailActivity.class);
            intent.putExtra("key_article_id", String.valueOf(id));
            context.startActivity(intent);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Passing 0 and 0 turns off the screen-change animation for the video screen. This
                // is only done when the context is an Activity.
                activity.overridePendingTransition(0, 0);
            }
        } else if (openType == 12) {
            Intent intent = new Intent(context, ImageDetailActivity.class);
            intent.putExtra("key_article_id", String.valueOf(id));
            context.startActivity(intent);
        } else if (openType == 2 && object != null) {
            NewArticle article = (NewArticle) object;
            Intent intent = new Intent(context, WebViewDetailActivity.class);
            WebArticleInfo info = new WebArticleInfo();
            info.setOpenType(2);
            info.setId("" + article.getId());
            info.setUrl(article.getSrcUrl());
            info.setPraiseCount(article.getPraisedNum());
            info.setCommentCount(article.getCommentNum());
            info.setPraised(article.getIsCurUserPraise());
            info.setCollected(article.getIsCurUserCollect());
            intent.putExtra("web_article_info", info);
            context.startActivity(intent);
        } else if (openType == 1001) {
            ActivitySwitchUtil.openQuestionDetail(context, "" + id);
        }
    }


    /**
     * User follow toggle. The button is hidden when the logged-in uid equals the card's topicId,
     * meaning the card points at the current user. Otherwise the tap runs the same guest, network
     * and pending-request checks as the topic toggle, but without the 500 ms throttle.
     */
    public static void setFocusListener(final View itemView, final View focusRootView, final ImageView ivAdd, final TextView tvFocus, final CommonCardData cardData) {
        String loginUid = UserManager.getInstance().getUid();
        if (!TextUtils.isEmpty(loginUid) && cardData != null && loginUid.equals(cardData.topicId)) {
            focusRootView.setVisibility(View.GONE);
        } else {
            focusRootView.setVisibility(View.VISIBLE);
            focusRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(itemView.getContext());
                    } else {
                        if (!NetStatusUtil.isNetworkAvailable(v.getContext())) {
                            ToastUtils.showResourceToastSafely(v.getContext(), R.string.no_network_load_data_tip);
                            return;
                        }
                        // The uid is checked again at tap time because login state can change
                        // after the view was bound, for example after the login dialog.
                        String loginUid = UserManager.getInstance().getUid();
                        if (!TextUtils.isEmpty(loginUid) && loginUid.equals(cardData.topicId)) {
                            ToastUtils.showToast(v.getContext(), "自己不需要关注自己啦~");
                            return;
                        }
                        if (isFetchingData) return;
                        isFetchingData = true;
                        cardData.reportAction("LDRecommentFollowPeopleClickButton");

                        final boolean isFollow = cardData.getCardIsFollowed();
                        final boolean isFollowAction = !cardData.getCardIsFollowed();
                        focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.VISIBLE);
                        focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(0).setDuration(200).start();
                        HttpExecutor.followUser(v.getContext(), String.valueOf(cardData.topicId), isFollowAction, new HttpRequestCallBack<BaseData>() {
                            @Override
                            public void onSuccess(final BaseData baseData) {
                                // The flag is cleared on the callback's own thread before the UI
                                // work is posted, and every view change and updateFocus call runs
                                // through Worker.postOnMainThread.
                                isFetchingData = false;
                                Worker.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Same result handling as the topic toggle: only errno 0
                                        // flips the followed flag, and both branches restore the
                                        // spinner and label.
                                        if (baseData.getResult().getErrno() == 0) {
                                            cardData.setFollowed(!isFollow);
                                            focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                            focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(1).setDuration(200).start();
                                        } else {
                                            ToastUtils.showToastOnMainThread(baseData.getResult().getErrmsg());
                                            focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                            focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(1).setDuration(200).start();
                                        }
                                        updateFocus(ivAdd, tvFocus, cardData);
                                    }
                                });

                            }

                            @Override
                            public void onError(IOException e) {
                                isFetchingData = false;
                                Worker.postOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showResourceToastSafely(v.getContext(), R.string.passport_string_content_net_no_conn);
                                        focusRootView.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                        focusRootView.findViewById(R.id.tv_hot_focus).animate().alpha(1).setDuration(200).start();
                                        updateFocus(ivAdd, tvFocus, cardData);
                                    }
                                });

                            }
                        });

                    }

                }
            });
        }
    }

    /**
     * Returns srcName unchanged when it isn't empty. Otherwise it picks a fallback label by
     * photoType: 1, 2 and 3 each have their own label, and any other value gets the same label as
     * 2.
     */
    public static String getSrcTag(int photoType, String srcName) {
        if (TextUtils.isEmpty(srcName)) {
            switch (photoType) {
                case 1:
                    srcName = "热门内容";
                    break;
                case 2:
                    srcName = "推荐内容";
                    break;
                case 3:
                    srcName = "关注话题";
                    break;
                default:
                    srcName = "推荐内容";
                    break;
            }
        }
        return srcName;
    }

    /**
     * Loads the cover of the first video of the answer at index. Loading with the application's
     * context ties the request to the app's lifetime rather than to a screen. The bitmap is set by
     * hand with CENTER_CROP. A missing answer or a missing video cover leaves the view untouched.
     */
    public static void setImage(ImageView ivAnswer, int index, List<NewAnswer> answers, RequestOptions requestOptions, String imgUrl) {
        final String url = getImageUrl(index, answers);
        final ImageView finalIvAnswer = ivAnswer;
        final NewAnswer answer = getAnswer(index, answers);
        if (!TextUtils.isEmpty(url) && answer != null) {

            Glide.with(VUtil.getApplication())
                    .asBitmap()
                    .load(url)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {

                            if (resource != null) {

                                finalIvAnswer.setScaleType(ImageView.ScaleType.CENTER_CROP);

                                finalIvAnswer.setImageBitmap(resource);

                            } else {
                                finalIvAnswer.setScaleType(ImageView.ScaleType.CENTER);
                            }
                        }
                    });
        }
    }
    /**
     * Writes the praise count of the answer at index. An index past the end leaves the text as it
     * was.
     */
    public static void setCommentCount(TextView comment_num, int index,List<NewAnswer> answers ){
        if (index < answers.size()) {
            comment_num.setText("" + answers.get(index).getPraisedNum());
        }
    }
    /**
     * Returns null when index is at or past the end of the list, so callers can check one value
     * instead of the bounds.
     */
    public static NewAnswer getAnswer(int index, List<NewAnswer> answers) {
        NewAnswer answer = null;
        if (index < answers.size()) {
            answer = answers.get(index);

        }
        return answer;
    }

    /**
     * Uses the first video's cover picture as the answer's image. It returns null when there is no
     * answer at that index or the answer has no videos.
     */
    public static String getImageUrl(int index, List<NewAnswer> answers) {
        NewAnswer answer = getAnswer(index, answers);

        String url = null;
        if (answer != null) {
            ArrayList<NewVideo> videos = answer.getVideos();
            if (videos != null && videos.size() > 0) {
                url = videos.get(0).getVideoPic();
            }
        }
        return url;
    }


    /**
     * A span that draws its text in the given color with no underline and forwards clicks to the
     * wrapped listener.
     */
    public static class CommentClickable extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener mListener;
        private final int               mColor;

        public CommentClickable(View.OnClickListener l, int color) {
            mListener = l;
            mColor = color;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mColor);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Handles taps on ClickableSpans inside a TextView. It turns the touch point into a character
     * offset and fires the span under it. It is used in place of a movement method, so the rest of
     * the text stays clickable as a whole.
     */
    public static class TouchTextView implements View.OnTouchListener {
        Spannable spannable;

        public TouchTextView(Spannable spannable) {
            this.spannable = spannable;
        }

        @Override
        public boolean onTouch(View widget, MotionEvent event) {
            int action = event.getAction();

            if (!(widget instanceof TextView)) return false;

            TextView textView = (TextView) widget;

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Padding is subtracted and scroll added so the point is measured in the text
                // layout's coordinates, not the view's.
                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                // The line is picked from y and the character offset from x on that line.
                // Zero-length getSpans returns any span that covers that offset.
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);

                // On DOWN over a span, the span's range is selected so it shows as pressed. On UP,
                // the first span's onClick runs. Both return true to take the event. A touch that
                // misses every span clears the selection and returns false, and actions other than
                // DOWN and UP are never consumed.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(textView);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(
                                spannable,
                                spannable.getSpanStart(link[0]),
                                spannable.getSpanEnd(link[0]));
                    }
                    return true;
                } else {
                    Selection.removeSelection(spannable);
                }
            }
            return false;
        }
    }
}
