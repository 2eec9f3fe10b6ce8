/*
 * Displays one topic of a topic collection as a list row with image, name and description, and
 * opens that topic's detail screen on tap. getId combines the collection id with the tag id, so
 * the same topic listed under different collections gets different ids.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewTagInfo;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

public class DiscoverTopicListItemLayout extends LayoutData {

    public NewTagInfo mTopicInfo;
    public boolean isLastItem;//列表中的最后一项
    public long mGatherID;

    public DiscoverTopicListItemLayout() {
    }

    @Override
    public int getItemLayoutId()
    {
        return R.layout.item_discover_topic;
    }

    @Override
    public String getId() {
        // Plain string concatenation: mGatherID 12 and tag id "7" give "127". mTopicInfo must be
        // set before this is called.
        return String.valueOf(mGatherID) + mTopicInfo.getTag_id();
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View itemView)
    {
        return new DiscoverTopicItemHolder(itemView);
    }


    public static class DiscoverTopicItemHolder extends LayoutDataViewHolder {

        private SoGoImageView mTopicImageView;

        private TextView mTopicTitleView;

        private TextView mTopicInfoView;

        private View mDividerView;


        public DiscoverTopicItemHolder(View itemView) {
            super(itemView);

            mTopicImageView = (SoGoImageView) itemView.findViewById(R.id.iv_topic_image);
            mTopicTitleView = itemView.findViewById(R.id.tv_topic_title);
            mTopicInfoView = itemView.findViewById(R.id.tv_topic_info);

            mDividerView = itemView.findViewById(R.id.item_divider);

        }

        @Override
        public void bindData(Context context, LayoutData layoutData, int position) {
            DiscoverTopicListItemLayout data = (DiscoverTopicListItemLayout) layoutData;
            final NewTagInfo tagInfo = data.mTopicInfo;
            // A row without tag info is left exactly as previously bound, including its old click
            // listener, because a reused holder is not cleared.
            if (tagInfo == null) {
                return;
            }

            mTopicImageView.loadUrl(tagInfo.getIcon());

            mTopicTitleView.setText(tagInfo.getTag_name());
            mTopicInfoView.setText(tagInfo.getDesc());

            // The divider is shown only for the row flagged as last and hidden on every other row.
            mDividerView.setVisibility(data.isLastItem ? View.VISIBLE : View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openNewTopicDetail(v.getContext(), tagInfo.getTag_id());

                    // The analytics event is sent through MobclickAgent directly, after the detail
                    // screen is started.
                    MobclickAgent.onEvent(v.getContext(), "discover_topicset_topicclick");
                }
            });
        }
    }

}
