/*
 * Binds a card's title text and sets it bold or regular from the card's titleBold flag; taps on
 * the row go to ItemViewClickListener via the tag set in bindData.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

/**
 * 卡片标题：展示标题，按需加粗
 */

public class TitleViewHolder extends CommonCardViewHolder {

    private static final String TAG = "TitleViewHolder";

    protected TextView titleTv;

    public TitleViewHolder(View itemView) {
        super(itemView);

        titleTv = (TextView) itemView.findViewById(R.id.tv_topic_title);
        itemView.setOnClickListener(new ItemViewClickListener());
    }

    @Override
    public void bindData(final Context context, LayoutData data, int position) {
        final CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);

        // Both typefaces are set explicitly, because a reused holder may still carry bold from its
        // previous card.
        titleTv.getPaint().setTypeface(commonCardData.titleBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        titleTv.setText(commonCardData.theTitle);
    }
}
