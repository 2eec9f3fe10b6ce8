/*
 * Binds a card header with a circular icon and two title lines, and opens the user center for the
 * card's topic id when any of the three is tapped. The constructor wires one listener to all three
 * views. That listener reads the card data from the item view's tag at tap time, so it follows
 * whatever bindData last stored.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.util.ImageUtils;
import com.evrovan.groupwenwen.util.Util;

public class HeaderArticleViewHolder extends CommonCardViewHolder {
    private static final String TAG = "HeaderViewHolder";
    /**
     * Every icon load in this holder uses these options: a circle crop with the default avatar
     * placeholder, set once in the constructor.
     */
    private RequestOptions iconRequstOption = new RequestOptions();
    protected ImageView titleImageIv;
    protected ImageView titleImageHoverIv;
    protected TextView titleUpTv;
    protected TextView titleDownTv;
    protected View topicTitleView;

    public HeaderArticleViewHolder(final View itemView) {
        super(itemView);

        itemView.setOnClickListener(new ItemViewClickListener());
        titleImageIv = (ImageView) itemView.findViewById(R.id.iv_topic_image);
        titleImageHoverIv = (ImageView) itemView.findViewById(R.id.iv_topic_image_hover);
        titleUpTv = (TextView) itemView.findViewById(R.id.tv_topic_name);
        titleDownTv = (TextView) itemView.findViewById(R.id.tv_topic_source);
        topicTitleView = itemView.findViewById(R.id.rl_topic_area);
        iconRequstOption.circleCrop();
        iconRequstOption.placeholder(R.drawable.morentouxiang_xiao);

        /**
         * 点击Header部分跳转到userCenter
         */
        View.OnClickListener openUserCenterListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.reportEvent("index_feed_userclick");
                CommonCardData commonCardData = (CommonCardData) itemView.getTag();
                // The user center is opened with the card's topicId after the feed event is
                // reported.
                ActivitySwitchUtil.openUserCenter(v.getContext(), String.valueOf(commonCardData.topicId));
            }
        };
        // Each view is null-checked, so a layout that leaves one out still gets listeners on the
        // others.
        if (titleDownTv != null) {
            titleDownTv.setOnClickListener(openUserCenterListener);
        }
        if (titleUpTv != null) {
            titleUpTv.setOnClickListener(openUserCenterListener);
        }
        if (titleImageIv != null) {
            titleImageIv.setOnClickListener(openUserCenterListener);
        }
    }


    @Override
    public void bindData(Context context, LayoutData data, int position) {
        ListCard listCard = (ListCard) data;
        CommonCardData commonCardData = listCard.commonCardData;
        // The tag is stored first, so header taps read this card rather than one bound earlier to
        // the same holder.
        itemView.setTag(commonCardData);
        if (titleDownTv != null) {
            titleDownTv.setText(commonCardData.titleDownText);
        }
        if (titleUpTv != null) {
            titleUpTv.setText(commonCardData.titleUpText);
        }

        // The icon loads through ImageUtils with the circle-crop options; if the layout has no
        // icon view, no load is made.
        if (titleImageIv != null) {
            ImageUtils.loadImage(context, titleImageIv, commonCardData.icon, iconRequstOption);
        }

    }


}
