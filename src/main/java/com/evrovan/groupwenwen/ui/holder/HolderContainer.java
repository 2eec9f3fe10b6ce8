/*
 * Groups two standalone RecyclerView holders. TopicGatherTitleHolder turns a topic list row into a
 * fixed-height header and fills it from TopicGatherInfo. TopicViewHolder draws one Topic, chosen
 * by its layout position, and wires two taps: the row opens topic details, and the follow icon
 * toggles following through an HTTP call, sending guests to the login dialog first. On success it
 * flips the topic's followed flag on the main thread, updates the icon and posts a
 * TopicStatusChangedEvent on the default EventBus for subscribers.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.TopicGatherInfo;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.dialog.LoginDialogActivity;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HolderContainer {

    /**
     * Reuses a topic list item layout as a header: the arrow is hidden, and the row gets full
     * width and a fixed height of length_126dp.
     */
    public static class TopicGatherTitleHolder extends RecyclerView.ViewHolder{
        private ImageView coverImage;
        private TextView titleText;
        private TextView infoText;

        public TopicGatherTitleHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);

            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            int height = itemView.getResources().getDimensionPixelSize(R.dimen.length_126dp);
            // A view inflated without a parent has no layout params yet, so new ones are made.
            // Otherwise the existing params are edited in place, which keeps their subclass type.
            if (params == null){
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            }else{
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = height;
            }
            itemView.setLayoutParams(params);

            coverImage = (ImageView) itemView.findViewById(R.id.iv_topic_list_image);
            titleText = (TextView) itemView.findViewById(R.id.tv_topic_list_title);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleText.getLayoutParams();
            titleText.setLayoutParams(marginLayoutParams);
            infoText = (TextView) itemView.findViewById(R.id.tv_topic_list_info);
        }

        public void bind(TopicGatherInfo info){
            // A null info leaves the views showing their previous contents.
            if (info != null) {
                GlideImageLoader.with(coverImage).load(info.getPic());
                titleText.setText(info.getTitle());
                infoText.setText(info.getDesc());
            }
        }
    }

    /**
     * Binds one topic row. Child views are looked up once, and both click listeners are replaced
     * on every bind.
     */
    public static class TopicViewHolder extends RecyclerView.ViewHolder{
        private SoGoImageView avatarView;
        private TextView nameView;
        private TextView introView;
        private ImageView followView;
        private TextView typeLabelView;

        public TopicViewHolder(View itemView) {
            super(itemView);
            avatarView = (SoGoImageView) itemView.findViewById(R.id.sdv_topic_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_topic_name);
            introView = (TextView) itemView.findViewById(R.id.tv_topic_desc);
            followView = (ImageView) itemView.findViewById(R.id.iv_follow);
            typeLabelView = (TextView) itemView.findViewById(R.id.tv_topic_type_label);
        }

        public void bind(List<Topic> data, final int type){
            if (data == null || data.size() == 0) {
                return;
            }
            // Uses the layout position, so data must be the same list, in the same order, that the
            // adapter lays out. A position outside the list, including -1 for an unplaced holder,
            // throws.
            final Topic topic = data.get(getCurrentPosition());
            // The type label shows only when the topic's type is 1 and the caller passed type 1.
            // Every other combination hides it, which also resets a recycled row.
            if (topic.getType() == 1) {
                if (type == 1) {
                    typeLabelView.setVisibility(View.VISIBLE);
                }else{
                    typeLabelView.setVisibility(View.GONE);
                }
            }else{
                typeLabelView.setVisibility(View.GONE);
            }
            avatarView.loadUrl(topic.getAvatar());
            nameView.setText(topic.getName());
            introView.setText(topic.getIntro());

            // A followed value of 0 means not followed; any other value shows the followed icon.
            if (topic.getFollowed() == 0) {
                followView.setImageResource(R.drawable.icon_topic_follow);
            } else {
                followView.setImageResource(R.drawable.icon_topic_followed);
            }
            // Each bind creates new listeners that capture this topic, so a recycled row does not
            // act on the item it showed before.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openNewTopicDetail(v.getContext(), topic.getId());
                }
            });
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (UserManager.getInstance().isGuest()) {
                        LoginDialogActivity.start(v.getContext());
                    } else {
                        // Requests the opposite of the current state: followed 0 sends 1, and any
                        // other value sends 0.
                        HttpExecutor.operateInterestTopic(v.getContext(), topic.getId(), null, 1,
                                topic.getFollowed() == 0 ? 1 : 0, new HttpRequestCallBack<CommonResponse>() {
                                    @Override
                                    public void onSuccess(final CommonResponse response) {
                                        handleResponse((CommonResponse) response);
                                    }

                                    public void handleResponse(final CommonResponse response) {
                                        // The callback makes no assumption about which thread it
                                        // runs on; flag, icon and toast work is posted to the main
                                        // thread.
                                        Worker.postOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only errno 0 counts as success. The local flag is
                                                // toggled rather than read from the response. For
                                                // example, followed 0 sends 1, and on success the
                                                // flag becomes 1, the followed icon appears and the
                                                // event carries status 1.
                                                if (response.getResult() != null && response.getResult().getErrno() == 0) {
                                                    topic.setFollowed(topic.getFollowed() == 0 ? 1 : 0);
                                                    if (topic.getFollowed() == 0) {
                                                        followView.setImageResource(R.drawable.icon_topic_follow);
                                                    } else {
                                                        followView.setImageResource(R.drawable.icon_topic_followed);
                                                    }
                                                    Event.TopicStatusChangedEvent event = new Event.TopicStatusChangedEvent();
                                                    event.mTopicId = topic.getId();
                                                    event.mTopicStatus = topic.getFollowed();
                                                    EventBus.getDefault().post(event);
                                                } else if (response.getResult() != null) {
                                                    ToastUtils.showToast(v.getContext(), response.getResult().getErrmsg());
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(IOException e) {
                                        Worker.postOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // On a network failure the flag and the icon stay
                                                // unchanged.
                                                ToastUtils.showToast(v.getContext(), "关注失败！");
                                            }
                                        });
                                    }
                                });
                    }
                }
            });
        }

        /**
         * Uses the layout position rather than the adapter position, so it matches what is
         * currently drawn even while adapter updates are pending.
         */
        public int getCurrentPosition(){
            return getLayoutPosition();
        }
    }
}
