/*
 * Turns a list of recommended topic tags into one list row with four fixed slots, each showing a
 * topic's name, image, follower count and a follow button. addCategory copies the fields of each
 * tag into a Category. TopicRecHolder.bindData then refreshes each Category's follow state and
 * count from UserFocusManager before drawing it. Tapping a slot opens that topic's detail screen.
 * Tapping its follow icon toggles the follow through UserFocusManager.followTopic and updates the
 * slot from the callback, with only one follow request per holder pending at a time.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.UserFocusManager;
import com.evrovan.groupwenwen.util.Util;

import java.util.ArrayList;
import java.util.List;

public class DiscoverRecommendLayoutData extends LayoutData {
    public static final String TAG = "DiscoverRecommend";

    /**
     * The holder has exactly four slots, so bindData shows only the first four categories of this
     * list; with fewer, the unused slots keep whatever they showed before.
     */
    public List<Category> mCategories = new ArrayList<>();

    /**
     * Per-topic view state that bindData and the follow callbacks change in place, so isFollowed
     * and followCount do not stay as addCategory set them.
     */
    public class Category {

        public String icon;
        public String tag_name;
        public int followCount;
        public String tag_id;
        public boolean isFollowed;
    }

    public DiscoverRecommendLayoutData() {
    }

    /**
     * Appends one Category built from tagInfo, which must not be null. The order of calls sets
     * which slot the topic takes, and a tag added after the fourth is stored but never shown.
     */
    public void addCategory(NewTagInfo tagInfo) {
        Category c = new Category();

        c.icon = tagInfo.getIcon();
        c.tag_name = tagInfo.getTag_name();
        c.tag_id = tagInfo.getTag_id();
        // Any positive value from getIsCurUserFollow counts as followed, so 2 gives true and 0
        // gives false. bindData replaces this with UserFocusManager's answer anyway.
        c.isFollowed = tagInfo.getIsCurUserFollow() > 0;
        c.followCount = tagInfo.getFollowedNum();

        mCategories.add(c);
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_discover_rec_topic;
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View view) {
        return new TopicRecHolder(view);
    }


    public static class TopicRecHolder extends LayoutDataViewHolder {

        /**
         * Parallel arrays indexed by slot 0 to 3, in the order of itemIds below. Their sizes must
         * match itemIds.length or the constructor loop runs past their ends.
         */
        private TextView[] mTitleViews = new TextView[4];
        private ImageView[] mTopicImageViews = new ImageView[4];
        private TextView[] mFocusCountViews = new TextView[4];
        private ImageView[] mFocusViews = new ImageView[4];
        private View[] mChildViews = new View[4];
        private View[] mProgressViews = new View[4];

        private int[] itemIds = new int[]{R.id.item_rec_one, R.id.item_rec_two, R.id.item_rec_three, R.id.item_rec_four};

        public TopicRecHolder(View itemView) {
            super(itemView);
            // Each slot's sub-views are looked up inside that slot's own container, because all
            // four containers use the same child ids.
            for (int i = 0; i < itemIds.length; i++) {
                View view = itemView.findViewById(itemIds[i]);
                mChildViews[i] = view;
                mTitleViews[i] = (TextView) view.findViewById(R.id.tv_topic_name);
                mTopicImageViews[i] = (ImageView) view.findViewById(R.id.sdv_topic_image);
                mFocusCountViews[i] = (TextView) view.findViewById(R.id.tv_focus_count);
                mFocusViews[i] = (ImageView) view.findViewById(R.id.iv_add_focus);
                mProgressViews[i] = view.findViewById(R.id.topic_focus_progress);
            }
        }

        /**
         * One flag for the whole holder, not one per slot. While any slot's follow request is
         * pending, taps on every follow icon are ignored, and both callbacks clear it.
         */
        private boolean isFetchingData;

        @Override
        public void bindData(Context context, LayoutData layoutData, int position) {
            Log.d(TAG, "bindData: ...");
            DiscoverRecommendLayoutData data = (DiscoverRecommendLayoutData) layoutData;
            List<Category> list = data.mCategories;
            // Stops at whichever is smaller, the list size or the four slots. With two categories,
            // only slots 0 and 1 are rebound.
            for (int i = 0; i < list.size() && i < mTitleViews.length; i++) {
                final Category category = list.get(i);
                // Final copy of i for the click listener and callbacks, which run after the loop
                // has moved on.
                final int index = i;

                // Follow state comes from UserFocusManager at each bind rather than from the tag
                // data, so a follow made elsewhere shows here after rebinding.
                category.isFollowed = UserFocusManager.isFollowed(category.tag_id);

                // A null count means the manager has no figure for this tag, so the value taken
                // from the tag info is kept.
                Integer count =  UserFocusManager.getFollowedCount(category.tag_id);
                if (count != null) {
                    category.followCount = count;
                }

                mTitleViews[i].setText(category.tag_name);

                Log.d(TAG, "bindData: [" + category.tag_id + "]" + category.tag_name + ", followed:" + category.isFollowed);
                // Uri.parse throws on a null icon, so a null icon clears the image instead.
                mTopicImageViews[i].setImageURI(category.icon == null ? null : Uri.parse(category.icon));
                mFocusCountViews[i].setText(category.followCount + "关注");

                // The listener is replaced at each bind, so a reused holder opens the topic now
                // bound to the slot.
                mChildViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.reportEvent("discover_topcireco_topicclick");
                        ActivitySwitchUtil.openNewTopicDetail(itemView.getContext(), category.tag_id);
                    }
                });

                // Each slot has its own icon for the not-followed state, while all followed slots
                // share one icon. The callback below repeats this choice using the stored tag.
                switch (i) {
                    case 0:
                        mFocusViews[i].setImageResource(category.isFollowed ? R.drawable.ic_discover_added_rec : R.drawable.ic_discover_add_rec_first);
                        break;
                    case 1:
                        mFocusViews[i].setImageResource(category.isFollowed ? R.drawable.ic_discover_added_rec : R.drawable.ic_discover_add_rec_second);
                        break;
                    case 2:
                        mFocusViews[i].setImageResource(category.isFollowed ? R.drawable.ic_discover_added_rec : R.drawable.ic_discover_add_rec_third);
                        break;
                    case 3:
                        mFocusViews[i].setImageResource(category.isFollowed ? R.drawable.ic_discover_added_rec : R.drawable.ic_discover_add_rec_four);
                        break;
                }
                // the position is kept as tag so the callback can pick the matching icon
                mFocusViews[i].setTag(i);
                mFocusViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        Util.reportEvent("discover_topcireco_followclick");

                        // Guests are sent to the login dialog before the busy flag is set, so no
                        // request starts and the icon is not faded.
                        if (UserManager.getInstance().isGuest()) {
                            LoginDialogActivity.start(v.getContext());
                            return;
                        }

                        if (isFetchingData) {
                            return;
                        }

                        isFetchingData = true;

                        // Shows the slot's spinner and fades the follow icon out over 200 ms while
                        // the request runs; the callbacks reverse both.
                        mProgressViews[index].setVisibility(View.VISIBLE);
                        mFocusViews[index].animate().alpha(0.0f).setDuration(200).start();
                        // Passes the opposite of the current state, so one tap follows an
                        // unfollowed topic and unfollows a followed one.
                        UserFocusManager.followTopic(v.getContext(), category.tag_id, !category.isFollowed, new UserFocusManager.CallBack() {
                            @Override
                            public void onFollowTopicSucess(BaseData data, String msg) {
                                isFetchingData = false;
                                // Only a zero errno updates the slot. The new state is read back
                                // from UserFocusManager instead of flipping the local flag.
                                if (data.getResult().getErrno() == 0) {
                                    category.isFollowed = UserFocusManager.isFollowed(category.tag_id);
                                    Log.d(TAG, " category.isFollowed[" + category.tag_id + "]: " + category.tag_name + ", " + category.isFollowed);
                                    mProgressViews[index].setVisibility(View.INVISIBLE);
                                    mFocusViews[index].animate().alpha(1.0f).setDuration(200).start();
                                    // The shown count is adjusted locally by one: a count of 10
                                    // becomes 11 after a follow and 9 after an unfollow.
                                    if (category.isFollowed) {
                                        mFocusCountViews[index].setText(++category.followCount + "关注");
                                    } else {
                                        mFocusCountViews[index].setText(--category.followCount + "关注");
                                    }
                                    if (!category.isFollowed) {
                                        // v is the tapped icon, whose tag holds its slot index, so
                                        // slot 2 gets the third not-followed icon again.
                                        switch ((int) v.getTag()) {
                                            case 0:
                                                ((ImageView) v).setImageResource(R.drawable.ic_discover_add_rec_first);
                                                break;
                                            case 1:
                                                ((ImageView) v).setImageResource(R.drawable.ic_discover_add_rec_second);
                                                break;
                                            case 2:
                                                ((ImageView) v).setImageResource(R.drawable.ic_discover_add_rec_third);
                                                break;
                                            case 3:
                                                ((ImageView) v).setImageResource(R.drawable.ic_discover_add_rec_four);
                                                break;
                                        }
                                    } else {
                                        ((ImageView) v).setImageResource(R.drawable.ic_discover_added_rec);
                                    }
                                }

                            }

                            @Override
                            public void onFollowTopicFail(BaseData data, String msg) {
                                isFetchingData = false;
                                // The no-network message is shown whatever the failure. Then the
                                // spinner is hidden and the icon faded back in, and any exception
                                // during that is swallowed.
                                ToastUtils.showResourceToastSafely(itemView.getContext(), R.string.no_network_load_data_tip);
                                try {
                                    mProgressViews[index].setVisibility(View.INVISIBLE);
                                    mFocusViews[index].animate().alpha(1.0f).setDuration(200).start();
                                } catch (Exception e) {}
                            }
                        });
                    }
                });
            }

        }
    }

}
