/*
 * Binds the header row of a feed card: topic icon, topic name, source text and a follow toggle,
 * all read from the CommonCardData that bindData stores as the item view's tag. Tapping the icon,
 * name or source opens the topic detail page, and a tap on the row itself goes to
 * ItemViewClickListener. Tapping the follow area opens the login dialog for guests; for other
 * users it sends a follow or unfollow request through UserFocusManager. Two static fields shared
 * by all instances debounce follow taps, so a tap is ignored while a request is in flight or
 * within 500 ms of the last accepted tap. Every listener reads the card from the tag, so bindData
 * must run before any tap.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.util.UserFocusManager;
import com.evrovan.groupwenwen.util.Util;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 卡片头：话题图标、话题名称、来源及关注按钮
 */

public class HeaderViewHolder extends CommonCardViewHolder {
    private static final String TAG = "HeaderViewHolder";
    /**
     * Time in milliseconds of the last accepted follow tap. It is static, so an accepted tap on
     * any header blocks follow taps on every header for the next 500 ms.
     */
    private static long sOpTime = 0;
    /**
     * One Glide options object serves every icon load of this holder: the constructor adds the
     * centre crop, rounded corners and placeholder, and bindData sets the size.
     */
    private RequestOptions iconRequstOption = new RequestOptions().centerCrop();
    private int iconWidth = 0;
    private int iconHeight = 0;
    protected ImageView titleImageIv;

    protected ImageView titleImageHoverIv;
    protected TextView titleUpTv;
    protected TextView titleDownTv;
    protected TextView titleFocusTv;
    protected ImageView addFocusIv;
    protected ProgressBar takeFocusProgress;
    protected View focusLayout;
    protected View topicTitleView;
    /**
     * Set when a follow request is sent and cleared in either callback. It is static and volatile,
     * so while any header's request is pending, follow taps on every header are ignored.
     */
    private static volatile boolean isFetchingData = false;

    public HeaderViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new ItemViewClickListener());

        titleImageIv = (ImageView) itemView.findViewById(R.id.iv_topic_image);
        titleImageHoverIv = (ImageView) itemView.findViewById(R.id.iv_topic_image_hover);
        titleUpTv = (TextView) itemView.findViewById(R.id.tv_topic_name);
        titleDownTv = (TextView) itemView.findViewById(R.id.tv_topic_source);
        titleFocusTv = (TextView) itemView.findViewById(R.id.tv_hot_focus);
        addFocusIv = (ImageView) itemView.findViewById(R.id.iv_add_focus);
        takeFocusProgress = (ProgressBar) itemView.findViewById(R.id.topic_focus_progress);
        focusLayout = itemView.findViewById(R.id.layout_hot_focus);
        topicTitleView = itemView.findViewById(R.id.rl_topic_area);

        // The corner radius comes from a dimension resource, so it follows screen density; the
        // second argument of RoundedCornersTransformation is the margin, here 0.
        iconRequstOption.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(itemView.getResources().getDimensionPixelSize(R.dimen.homecard_icon_radius), 0)));
        iconRequstOption.placeholder(R.drawable.morentouxiang_xiao);

        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.reportEvent("index_feed_topicclick");
                // The card is read from the tag at tap time rather than captured, because a
                // recycled holder is rebound to other cards; the tag holds whatever bindData
                // stored last.
                CommonCardData data = (CommonCardData) itemView.getTag();
                ActivitySwitchUtil.openNewTopicDetail(v.getContext(), String.valueOf(data.topicId));
            }
        };
        if (titleDownTv != null) {
            titleDownTv.setOnClickListener(clickListener);
        }
        if (titleUpTv != null) {
            titleUpTv.setOnClickListener(clickListener);
        }
        if (titleImageIv != null) {
            titleImageIv.setOnClickListener(clickListener);
        }
        focusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Guests are sent to the login dialog and no request is made.
                if (UserManager.getInstance().isGuest()) {
                    LoginDialogActivity.start(itemView.getContext());
                } else {
                    Context context = v.getContext();
                    if (!NetStatusUtil.isNetworkAvailable(context)) {
                        ToastUtils.showResourceToastSafely(context, R.string.no_network_load_data_tip);
                    } else {
                        Log.d(TAG, "onClick:  isFetchingData:" + isFetchingData);
                        // 防止重复点击：请求未返回或两次点击间隔不足 500ms 时忽略
                        if (!isFetchingData && System.currentTimeMillis() - sOpTime > 500) {
                            // Example: an accepted tap at 10,000 ms stores 10,000. A second tap at
                            // 10,300 gives a gap of 300, which is not above 500, so it is ignored
                            // even if the first request has already returned.
                            sOpTime = System.currentTimeMillis();
                            isFetchingData = true;
                            getAdapterPosition();
                            final CommonCardData card = (CommonCardData) itemView.getTag();
                            card.reportAction("LDRecommendFollowTopicClickButton");

                            // isFollow is captured for the callbacks, which on success set the
                            // card to its opposite. The new state therefore comes from the state
                            // before the tap, not from the card's value when the reply arrives.
                            final boolean isFollow = card.getCardIsFollowed();
                            boolean curFollow = card.getCardIsFollowed();
                            // While the request runs, the plus icon is hidden, the spinner is
                            // shown and the label fades out over 200 ms; both callbacks hide the
                            // spinner and restore the label.
                            addFocusIv.setVisibility(View.INVISIBLE);
                            focusLayout.findViewById(R.id.topic_focus_progress).setVisibility(View.VISIBLE);
                            focusLayout.findViewById(R.id.tv_hot_focus).animate().alpha(0f).setDuration(200).start();
                            boolean followTopic = !curFollow;
                            Log.d(TAG, "call followTopic .....");
                            // Sends the inverse of the current state: a followed card requests
                            // unfollow, and an unfollowed one requests follow.
                            UserFocusManager.followTopic(v.getContext(), String.valueOf(card.topicId), followTopic, new UserFocusManager.CallBack() {
                                @Override
                                public void onFollowTopicSucess(final BaseData data, String url) {
                                    Log.d(TAG, "onFollowTopicSucess: ...");
                                    // Cleared first, so the next tap is accepted whatever the
                                    // result code.
                                    isFetchingData = false;
                                    // errno 0 is the only case that changes the card's follow
                                    // flag. Any other value shows the server's errmsg and leaves
                                    // the flag as it was.
                                    if (data.getResult().getErrno() == 0) {
                                        card.setFollowed(!isFollow);
                                        focusLayout.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                        focusLayout.findViewById(R.id.tv_hot_focus).animate().alpha(1f).setDuration(200).start();
                                    } else {
                                        ToastUtils.showToastOnMainThread(data.getResult().getErrmsg());
                                        focusLayout.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                        focusLayout.findViewById(R.id.tv_hot_focus).animate().alpha(1f).setDuration(200).start();
                                    }
                                    // Runs after both branches, so the icon, label and card go to
                                    // updateFocus once the spinner is hidden.
                                    LayoutDataHelper.updateFocus(addFocusIv, titleFocusTv, card);
                                }

                                @Override
                                public void onFollowTopicFail(final BaseData data, String url) {
                                    Log.d(TAG, "onFollowTopicFail: ...");
                                    // On a transport failure the user gets a generic no-connection
                                    // toast, the flag stays unchanged, and the label's alpha is
                                    // set straight to 1 instead of being animated.
                                    ToastUtils.showResourceToastSafely(v.getContext(), R.string.passport_string_content_net_no_conn);
                                    isFetchingData = false;
                                    focusLayout.findViewById(R.id.topic_focus_progress).setVisibility(View.INVISIBLE);
                                    focusLayout.findViewById(R.id.tv_hot_focus).setAlpha(1f);
                                    LayoutDataHelper.updateFocus(addFocusIv, titleFocusTv, card);
                                }
                            });
                        }
                    }
                }
            }
        });

        iconWidth = itemView.getResources().getDimensionPixelSize(R.dimen.topic_title_image_width);
        iconHeight = itemView.getResources().getDimensionPixelSize(R.dimen.topic_title_image_width);
    }

    @Override
    public void bindData(final Context context, LayoutData data, int position) {
        // data must be a ListCard; its card is stored as the tag that every click listener reads.
        final CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);

        if (titleDownTv != null) {
            titleDownTv.setText(commonCardData.titleDownText);
        }

        if (titleUpTv != null) {
            titleUpTv.setText(commonCardData.tagName);
        }

        if (titleImageIv != null) {
            // Sets the icon size on the shared options at every bind, before the load uses them.
            iconRequstOption.override(iconWidth, iconHeight);
            ImageUtils.loadImage(context, titleImageIv, commonCardData.icon, true, iconRequstOption);
        }

        if (focusLayout != null) {
            // Only the lowest four bits of viewType are checked, and a value of 2 hides the follow
            // area (for example, 0x4012 & 0xf = 2). Any other value passes the follow icon, label
            // and card to updateFocus.
            if ((commonCardData.viewType & 0x0000000f) == 2) {
                focusLayout.setVisibility(View.GONE);
            } else {
                LayoutDataHelper.updateFocus(addFocusIv, titleFocusTv, commonCardData);
            }
        }
    }
}
