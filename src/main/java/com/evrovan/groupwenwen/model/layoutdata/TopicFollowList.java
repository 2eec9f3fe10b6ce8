/*
 * Turns a list of topics into feed rows that each open the topic's detail page when tapped.
 * converToTopicFollowListData wraps each NewTagInfo in an Item keyed by its tag id. Each Item
 * creates a TopicCircleItemHolder, which fills in the icon, a shortened title, a type label, a
 * relative update time and the description.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.util.DateUtil;
import com.ralrorex.util.StringUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.NewTopicDetailActivity;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;

import java.util.ArrayList;
import java.util.List;

public class TopicFollowList {

    /**
     * Null input gives an empty list, and order is kept. Duplicate topics become separate items
     * with the same id.
     */
    public static List<LayoutData> converToTopicFollowListData(List<NewTagInfo> listData) {
        List<LayoutData> list = new ArrayList<>();
        if (listData != null) {
            for (int i = 0; i < listData.size(); i++) {
                NewTagInfo info = listData.get(i);
                Item item = new Item();
                item.mId = info.getTag_id();
                item.topic = info;
                list.add(item);
            }
        }
        return list;
    }

    static class Item extends LayoutData {
        public String mId = "";
        public NewTagInfo topic = null;

        @Override
        public String getId() {
            return mId;
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_topic_circle;
        }

        @Override
        public LayoutDataViewHolder createViewHolder(Context context, View view) {
            return new TopicCircleItemHolder(view);
        }
    }


    static class TopicCircleItemHolder extends LayoutDataViewHolder {

        private SoGoImageView mTopicImageView;
        private TextView mTopicTitleView;
        private TextView mTopicUpdateTimeView;
        private TextView mTopicContentView;
        private TextView mTopicTitleLabel;

        public TopicCircleItemHolder(View itemView) {
            super(itemView);
            mTopicImageView = itemView.findViewById(R.id.iv_topic_image);
            mTopicTitleView = itemView.findViewById(R.id.tv_topic_title);
            mTopicUpdateTimeView = itemView.findViewById(R.id.tv_publish_time);
            mTopicContentView = itemView.findViewById(R.id.tv_topic_content);
            mTopicTitleLabel = itemView.findViewById(R.id.tv_topic_type_label);
        }

        @Override
        public void bindData(Context context, LayoutData layoutData, int position) {
            final NewTagInfo topic = ((Item) layoutData).topic;

            // With a null topic, binding stops and the views keep whatever they showed before.
            if (topic == null) {
                return;
            }

            // The image is loaded from the icon URL with "/500" appended.
            mTopicImageView.loadUri(Uri.parse(topic.getIcon() + "/500"));
            String toppicTitle = topic.getTag_name();
            // When StringUtils.getByteLength reports more than 28, the title is cut with
            // substringByWidth(0, 27) and "..." is appended.
            if (StringUtils.getByteLength(toppicTitle) > 28) {
                toppicTitle = StringUtils.substringByWidth(toppicTitle, 0, 27) + "...";
            }
            mTopicTitleView.setText(toppicTitle);

            // The label shows "圈子" only for type 1. Both branches set visibility so a reused row
            // does not keep an old state.
            if (topic.getType() != 1) {
                mTopicTitleLabel.setVisibility(View.GONE);

            } else {
                mTopicTitleLabel.setVisibility(View.VISIBLE);
                mTopicTitleLabel.setText("圈子");
            }

            // The relative time appears only when updateTime is positive; zero or negative hides
            // the view.
            if (topic.getUpdateTime() > 0) {
                mTopicUpdateTimeView.setVisibility(View.VISIBLE);
                mTopicUpdateTimeView.setText(DateUtil.getRelativeTime(topic.getUpdateTime()));

            } else {
                mTopicUpdateTimeView.setVisibility(View.GONE);

            }
            mTopicContentView.setText(topic.getDesc());

            // A new listener is set on each bind and captures this bind's context and topic.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, NewTopicDetailActivity.class);
                    intent.putExtra("topic_detail_key", topic.getTag_id());
                    context.startActivity(intent);

                }
            });

        }
    }

}
