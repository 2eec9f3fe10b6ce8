/*
 * Binds the text body of a card, limiting it to the card's own maximum line count and putting the
 * card data in the item view's tag.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

public class ContentViewHolder extends CommonCardViewHolder {

    private static final String TAG = "ContentViewHolder";
    /**
     * 内容部分
     */
    protected TextView contentTv;

    public ContentViewHolder(View itemView) {
        super(itemView);

        contentTv = (TextView) itemView.findViewById(R.id.tv_topic_content);
        itemView.setOnClickListener(new ItemViewClickListener());
    }

    @Override
    public void bindData(Context context, LayoutData data, int position) {
        ListCard listCard = (ListCard) data;
        CommonCardData commonCardData = listCard.commonCardData;
        itemView.setTag(commonCardData);
        // The line limit is set on every bind, before the text, because a reused view would
        // otherwise keep the previous card's limit.
        contentTv.setMaxLines(commonCardData.contentMaxLine);
        contentTv.setText(commonCardData.theContent);
    }

}
