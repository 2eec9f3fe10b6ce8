/*
 * Card part that shows a comment. It looks up the comment text and its container once, then passes
 * both with the card data to LayoutDataHelper.layoutComment on each bind.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;

public class CommentCardViewHolder extends CardPartViewHolder {
    public TextView contentText;
    public View commentLayout;

    public CommentCardViewHolder(View v) {
        super(v);
        // Lookups search the shared row view, so the row layout must contain these ids; otherwise
        // the fields stay null.
        contentText = (TextView) v.findViewById(R.id.tv_comment_content);
        commentLayout = v.findViewById(R.id.comment_layout);
    }

    @Override
    public void bindData(Context context, CommonCardData data, int reqPos) {
        LayoutDataHelper.layoutComment(context, commentLayout, contentText, data);
    }
}
