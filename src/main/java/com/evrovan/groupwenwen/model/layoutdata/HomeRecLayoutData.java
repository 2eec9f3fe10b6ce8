/*
 * Shows a horizontal strip of up to four recommended-topic cards, each with a follow button, plus
 * an entry to the topic square. The layout data carries the topic list and the page's tag id, and
 * createViewHolder passes the tag id to HotTopicHolder. That holder's bindData rebuilds the cards
 * only when the new list differs from the one it bound before. While attached, the holder listens
 * on EventBus for topic status changes and redraws only the follow buttons. All clicks go to one
 * static listener that reads everything it needs from view tags, and a static flag allows only one
 * follow request at a time across all holders.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.NewTopicDetailActivity;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.UserFocusManager;
import com.evrovan.groupwenwen.util.FormatUtil;
import com.evrovan.groupwenwen.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeRecLayoutData extends LayoutData {

    public static final String TAG = "HomeRecLayoutData";
    /**
     * The holder reads this list directly through a cast in bindData, so whatever list the
     * constructor receives is what gets drawn.
     */
    private List<NewTagInfo> homeRecList = new ArrayList<>();
    private String mTagId = "";
    /**
     * Caps the number of cards: a list of six topics gives four cards, a list of two gives two.
     */
    private static final int MAX_SIZE = 4;

    public HomeRecLayoutData(List<NewTagInfo> homeRecList, String tagId) {
        this.homeRecList = homeRecList;
        this.mTagId = tagId;
    }

    @Override
    public String getId() {
        // The id is built lazily from the layout resource id, so every instance of this type
        // reports the same id.
        if (id == null) {
            id = "" + getItemLayoutId();
        }
        return id;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_homepage_reclist;
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View view) {
        // The tag id given here is only the starting value; bindData overwrites it from each bound
        // data object.
        return new HotTopicHolder(view, mTagId);
    }

    /**
     * Keeps the last bound list so that rebinding identical data can be skipped. mPageViews keeps
     * the inflated cards by position so that events can redraw their buttons.
     */
    private static class HotTopicHolder extends CommonCardViewHolder {
        List<NewTagInfo> homeRecList = new ArrayList<>();
        private LinearLayout cardContainer;
        private View goTopicSquareView;
        private String mTagId;
        /**
         * Filled in bindData with one card per position in list order; updateFocusStatus walks it
         * to redraw the buttons.
         */
        private View[] mPageViews;
        public HotTopicHolder(View itemView, String tagId) {
            super(itemView);
            goTopicSquareView = itemView.findViewById(R.id.rl_go_topic_square);
            cardContainer = itemView.findViewById(R.id.horizontal_cardlist_container);
            mTagId = tagId;
        }

        @Override
        public void onViewAttachedToWindow() {
            super.onViewAttachedToWindow();
            // Registering on attach and unregistering on detach limits event delivery to the time
            // the card is in the window.
            EventBus.getDefault().register(this);
        }

        @Override
        public void onViewDetachedFromWindow() {
            super.onViewDetachedFromWindow();
            // The isRegistered check lets detach run even when this holder is not registered.
            if(EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * MAIN thread mode is needed because the handler touches views.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onFocusChangedEvent(Event.TopicStatusChangedEvent event) {
            updateFocusStatus();
        }

        private void updateFocusStatus() {
            for (int i = 0; i < mPageViews.length; i++) {
                // Passing false redraws only the follow label, colour and tags from
                // UserFocusManager; the image, title and count are left as they are.
                bindData(mPageViews[i], i, false);
            }
        }



        @Override
        public void bindData(Context context, LayoutData layoutData, int position) {
            Log.d(TAG, "bindData: ..position:" + position);
            // The previous list is kept so it can be compared with the incoming one below.
            List<NewTagInfo> oldHomeRecList = this.homeRecList;
            this.homeRecList = ((HomeRecLayoutData) layoutData).homeRecList;
            mTagId = ((HomeRecLayoutData) layoutData).mTagId;

            //已加载过 不重复加载
            if (this.homeRecList != null
                    && (oldHomeRecList == null || oldHomeRecList.size() <= 0 || !isSame(oldHomeRecList, this.homeRecList))) {
                // A rebuild happens only when the new list is non-null and the old one was null,
                // empty or different per isSame. For example, rebinding the same four topics while
                // scrolling skips everything here, and the cards keep their current state.
                final int maxcount = Math.min(MAX_SIZE, homeRecList.size());
                mPageViews = new View[maxcount];
                // 话题广场入口
                goTopicSquareView.setTag(R.id.tab_tag_id, mTagId);
                goTopicSquareView.setOnClickListener(mClickListener);

                if (this.homeRecList != null && this.homeRecList.size() > 0) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    // Old cards are cleared before new ones are inflated; without this, each
                    // rebuild would append another set of cards.
                    cardContainer.removeAllViews();

                    // One params object is shared by all cards: 160dp wide, a 1dp right margin,
                    // and full height.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params.width = context.getResources().getDimensionPixelSize(R.dimen.length_160dp);
                    params.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.length_1dp);

                    for (int i = 0; i < maxcount; i++) {
                        // The card is inflated with a null parent, so its size comes from the
                        // params given to addView.
                        View cardView = inflater.inflate(R.layout.item_homepage_rec_topic2, null);
                        cardContainer.addView(cardView, params);

                        mPageViews[i] = (cardView);
                        // true also fills in the image, title and content count, which
                        // event-driven redraws skip.
                        bindData(cardView, i, true);
                    }

                }
            }
        }

        /**
         * Compares the two lists position by position on name, id, icon and content count. The
         * follow state is not compared, so a change only in follow status does not trigger a
         * rebuild. [A,B] versus [B,A] is false at index 0, and two empty lists are equal.
         */
        private boolean isSame(List<NewTagInfo> list1, List<NewTagInfo> list2) {
            if(list1.size() == list2.size()){
                if(list1.size() == 0 && list2.size() == 0){
                    return true;
                }
                for(int i = 0; i < list1.size(); i ++){
                    NewTagInfo info1 = list1.get(i);
                    NewTagInfo info2 = list2.get(i);
                    if(info1.getTag_name().equals(info2.getTag_name())
                            && info1.getTag_id().equals(info2.getTag_id())
                            && info1.getIcon().equals(info2.getIcon())
                            && info1.getContentNum() == info2.getContentNum()
                            ){

                    }else{
                        return false;
                    }
                }
                return true;
            }else{
                return false;
            }
        }

        /**
         * Binds one card from homeRecList at this position. The follow state is first written into
         * topicInfo from UserFocusManager, and everything the static listener needs is then
         * stashed in view tags.
         */
        public void bindData(View cardView, int position, boolean frist) {
            NewTagInfo topicInfo = homeRecList.get(position);


            View cardRootView = cardView.findViewById(R.id.rl_card_area);
            // The untagged slot holds the topic id, which the card click reads with getTag().
            cardRootView.setTag(topicInfo.getTag_id());
            cardRootView.setTag(R.id.tab_tag_id, mTagId);
            // Stores 1 or 0 so that the label, colour and tag_status below all agree with
            // UserFocusManager.
            topicInfo.setIsCurUserFollow(UserFocusManager.isFollowed(topicInfo.getTag_id())?1:0);
            cardRootView.setOnClickListener(mClickListener);

            ImageView topicImg = cardView.findViewById(R.id.iv_topic_image);
            TextView topicTitle = cardView.findViewById(R.id.tv_topic_title);
            TextView topicNum = cardView.findViewById(R.id.tv_topic_content);
            TextView topicDo = cardView.findViewById(R.id.tv_topic_op);
            ProgressBar progressBar = cardView.findViewById(R.id.topic_focus_progress);

            if (frist) {
                if (topicInfo.getIcon() != null) {
                    GlideImageLoader.with(topicImg).load(topicInfo.getIcon());
                }
                topicTitle.setText(topicInfo.getTag_name());
                // The count text wraps FormatUtil.formatCount of the content number.
                topicNum.setText("共" + FormatUtil.formatCount(topicInfo.getContentNum()) + "篇内容");
            }

            // A followed topic gets the grey label "已关注"; otherwise it gets the dark label "关注".
            topicDo.setText(topicInfo.getIsCurUserFollow() >0 ? "已关注" : "关注");
            topicDo.setTextColor(
                    cardView.getContext().getResources().getColor(topicInfo.getIsCurUserFollow() > 0 ? R.color.color_A3A3A3 : R.color.color_333333));
            topicDo.setTag(R.id.tag_id, topicInfo.getTag_id());
            // tag_status holds 0 or 1 as of this bind; the success callback flips it in place.
            topicDo.setTag(R.id.tag_status, topicInfo.getIsCurUserFollow());
            topicDo.setTag(R.id.tag_pos, position);
            topicDo.setTag(R.id.tab_tag_id, mTagId);
            // The progress bar's own view id is reused as the tag key so the listener can find the
            // bar.
            topicDo.setTag(R.id.topic_focus_progress,progressBar);
            topicDo.setOnClickListener(mClickListener);
        }


    }

    /**
     * Static, so it is shared by every holder. It is set before a follow request and cleared in
     * both callbacks, and any tap on a follow button while it is true is ignored without being
     * reported.
     */
    static boolean isOperatingTopic = false;
    /**
     * Dispatches on the clicked view's id; each branch reads its data from tags set during
     * binding.
     */
    static View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "onClick: ...v:" + v);
            switch (v.getId()) {
                case R.id.rl_card_area:
                    String tagId = (String)v.getTag();
                    String curPageId2 = (String) v.getTag(R.id.tab_tag_id);
                    Intent intent = new Intent(v.getContext(), NewTopicDetailActivity.class);
                    intent.putExtra("topic_detail_key", tagId);
                    v.getContext().startActivity(intent);

                    // Reports the card click with the page tag id and an empty entity list.
                    SGStatisticManager.reportAction("LDRecommendTopicCardClick", curPageId2,
                            new ArrayList<SGStatisticManager.ReportEntity>());

                    break;
                case R.id.tv_topic_op:
                    ProgressBar progressBar = (ProgressBar) v.getTag(R.id.topic_focus_progress);

                    String topicId = (String)v.getTag(R.id.tag_id);
                    String curPageId = (String) v.getTag(R.id.tab_tag_id);
                    Integer status = (Integer) v.getTag(R.id.tag_status);
                    int pos = (Integer) v.getTag(R.id.tag_pos);
                    // Guests get the login dialog and no request is made.
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(v.getContext());
                    } else {
                        // The network check comes before the flag is set, so a tap while offline
                        // leaves the flag clear.
                        if (!NetStatusUtil.isNetworkAvailable(v.getContext())) {
                            ToastUtils.showResourceToastSafely(v.getContext(), R.string.no_network_load_data_tip);
                            return;
                        }
                        if (!isOperatingTopic) {
                            String action = "LDRecommendTopicCardClickButton";
                            SGStatisticManager.reportAction(action, curPageId,
                                    new ArrayList<SGStatisticManager.ReportEntity>());

                            isOperatingTopic = true;
                            if(progressBar != null) {
                                // The button fades out while the progress bar shows; both
                                // callbacks reverse this.
                                v.animate().alpha(0f).setDuration(200).start();
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            // A status of 0 means not followed, so hasFollow true asks to follow.
                            // For example, status 0 and success give the label "已关注" and
                            // tag_status 1.
                            boolean hasFollow = status.intValue() == 0 ;
                            UserFocusManager.followTopic(v.getContext(), topicId, hasFollow,
                                    new UserFocusManager.CallBack() {
                                        @Override
                                        public void onFollowTopicSucess(BaseData baseData, String content) {
                                            Log.d(TAG, "onFollowTopicSucess: ...topicId:" + content);
                                            isOperatingTopic = false;
                                            // The flag is cleared and the button restored whatever
                                            // the errno; the label only changes on success.
                                            if(progressBar != null) {
                                                v.animate().alpha(1f).setDuration(200).start();
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                            // Only errno 0 flips the label, colour and tag. The
                                            // flip uses the status captured at click time: status
                                            // 1 becomes "关注" with tag 0.
                                            if (baseData.getResult().getErrno() == 0) {

                                                ((TextView)v).setText(status.intValue() > 0 ? "关注" : "已关注");

                                                ((TextView)v).setTextColor(
                                                        v.getContext().getResources().getColor(status.intValue() > 0 ? R.color.color_333333 : R.color.color_A3A3A3));
                                                // Updating the tag makes the next tap send the
                                                // opposite request without a rebind.
                                                v.setTag(R.id.tag_status, status > 0 ? 0 : 1);

                                                return;
                                            }
                                        }

                                        @Override
                                        public void onFollowTopicFail(BaseData baseData, String errorMsg) {
                                            // On failure the flag is cleared, a toast is shown and
                                            // the button is restored, leaving the label unchanged.
                                            isOperatingTopic = false;
                                            ToastUtils.showResourceToastSafely(v.getContext(), R.string.passport_string_content_net_no_conn);
                                            if(progressBar != null) {
                                                v.animate().alpha(1f).setDuration(200).start();
                                                progressBar.setVisibility(View.INVISIBLE);
                                            }
                                        }
                                    });
                        }
                    }
                    break;

                case R.id.rl_go_topic_square:

                    // The square entry reports its event, then opens the topic square with the
                    // page tag id stored on the view.
                    Util.reportEvent("index_topcireco_moreclick");
                    String curPageId1 = (String) v.getTag(R.id.tab_tag_id);
                    ActivitySwitchUtil.openTopicSquare(v.getContext(), curPageId1);
                    break;
                default:
                    break;
            }
        }
    };

}
