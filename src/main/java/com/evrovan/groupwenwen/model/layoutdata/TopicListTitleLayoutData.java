/*
 * Header card for a topic collection, showing an image, a title and a description, and opening the
 * collection by its id when tapped. mShowType from the data is handed to the holder's constructor,
 * which fixes the row height and the arrow's visibility there. bindData then fills in the content
 * and the click handler.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.image.GlideImageLoader;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.umeng.analytics.MobclickAgent;

public class TopicListTitleLayoutData extends LayoutData {

    /**
     * getId returns this as a decimal string, and the click passes the same string to
     * openTopicGather.
     */
    public long id;

    public String pic;

    public String title;

    public String desc;

    /**
     * Read only at holder creation; 0 and 1 are the only values with a layout effect.
     */
    public int mShowType;


    @Override
    public int getItemLayoutId() {
        return R.layout.item_topic_list_title;
    }

    @Override
    public String getId() {
        return String.valueOf(id);
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
        // The show type is applied in the holder constructor only, not in bindData.
        return new TopicListTitleHolder(itemView, mShowType);
    }


    public static class TopicListTitleHolder extends LayoutDataViewHolder {
        private ImageView mArrowView;
        private ImageView mTopicListImageView;
        private TextView mTopicListTitleView;
        private TextView mTopicListInfoView;

        public TopicListTitleHolder(View itemView, int showType) {
            super(itemView);
            mArrowView = itemView.findViewById(R.id.iv_arrow);

            // Changes the item's existing layout params, so itemView must already have params when
            // the holder is built.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 0 gives 114dp with the arrow shown, 1 gives 126dp with no arrow, and any other value
            // keeps the inflated height and arrow.
            if (showType == 0) {
                params.height = itemView.getResources().getDimensionPixelSize(R.dimen.length_114dp);
                mArrowView.setVisibility(View.VISIBLE);
            } else if (showType == 1) {
                params.height = itemView.getResources().getDimensionPixelSize(R.dimen.length_126dp);
                mArrowView.setVisibility(View.GONE);
            }
            itemView.setLayoutParams(params);

            mTopicListImageView = itemView.findViewById(R.id.iv_topic_list_image);
            mTopicListTitleView = itemView.findViewById(R.id.tv_topic_list_title);
            mTopicListInfoView = itemView.findViewById(R.id.tv_topic_list_info);
        }

        @Override
        public void bindData(Context context, LayoutData layoutData, int position) {
            GlideImageLoader.with(mTopicListImageView).load(((TopicListTitleLayoutData) layoutData).pic);
            mTopicListTitleView.setText(((TopicListTitleLayoutData) layoutData).title);
            mTopicListInfoView.setText(((TopicListTitleLayoutData) layoutData).desc);
            // The click uses the layoutData from this bind and the image view's context, not the
            // bind's context parameter.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivitySwitchUtil.openTopicGather(mTopicListImageView.getContext(),
                            String.valueOf(((TopicListTitleLayoutData) layoutData).id));
                    // The umeng event is sent right after the collection screen is opened.
                    MobclickAgent.onEvent(mTopicListImageView.getContext(), "discover_topicset_picclick");
                }
            });
        }

    }
}
