/*
 * Card part for a single picture with a label. It finds the picture and label views once, then on
 * each bind passes them, the card data and the showLabel flag to LayoutDataHelper.layoutOnePic.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;

public class SinglePicCardViewHolder extends CardPartViewHolder {
    private ImageView picView;
    private TextView labelView;
    private boolean showLabel = false;

    public SinglePicCardViewHolder(View v, boolean showLabel) {
        super(v);
        picView = (ImageView) v.findViewById(R.id.iv_one);
        // Uses pics_label_tv, an id the multi-picture part does not use, so the row layout must
        // provide it or the field stays null.
        labelView = (TextView) v.findViewById(R.id.pics_label_tv);
        this.showLabel = showLabel;
    }

    @Override
    public void bindData(Context context, CommonCardData data, int reqPos) {
        LayoutDataHelper.layoutOnePic(rootView, picView, labelView, data, showLabel);
    }
}
