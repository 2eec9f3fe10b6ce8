/*
 * Binds a card with one picture whose size depends on the card type. The constructor reads the
 * sizes of the three variants from dimension resources once, and bindData applies one of them
 * before passing the image, label and card to LayoutDataHelper.layoutOnePic. Taps go to
 * ItemViewClickListener through the tag set in bindData.
 */
package com.evrovan.groupwenwen.model.layoutdata.v3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;
import com.evrovan.groupwenwen.model.layoutdata.v2.ListCard;
import com.evrovan.groupwenwen.ui.holder.CommonCardViewHolder;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

/**
 * 单图卡片，按卡片类型设置图片尺寸
 */

public class SingleImageViewHolder extends CommonCardViewHolder {

    private ImageView ivOne;
    private TextView labelTv;
    private int width_pic1;
    private int height_pic1;
    private int width_pic2;
    private int height_pic2;
    private int width_pic3;
    private int height_pic3;

    public SingleImageViewHolder(View itemView) {
        super(itemView);

        ivOne = (ImageView) itemView.findViewById(R.id.iv_one);
        labelTv = (TextView) itemView.findViewById(R.id.pics_label_tv);
        // Three width and height pairs, one per size variant, are cached here so that binding does
        // not read resources again.
        width_pic1 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.width_singleimage_1);
        height_pic1 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.height_singleimage_1);
        width_pic2 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.width_singleimage_2);
        height_pic2 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.height_singleimage_2);
        width_pic3 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.width_singleimage_3);
        height_pic3 = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.height_singleimage_3);


        itemView.setOnClickListener(new ItemViewClickListener());
    }

    @Override
    public void bindData(final Context context, LayoutData data, int position) {
        final CommonCardData commonCardData = ((ListCard) data).commonCardData;
        itemView.setTag(commonCardData);

        int viewType = commonCardData.viewType;
        ViewGroup.LayoutParams layoutParams = ivOne.getLayoutParams();
        // Bits 4–7 of viewType pick the size: 16, 32 or 48 select variant 1, 2 or 3 (for example,
        // 0x23 & 0xf0 = 32). Any other value leaves the layout params as the last bind of this
        // holder set them.
        switch (viewType & 0x000000f0) {
            case 16:
                layoutParams.width = width_pic1;
                layoutParams.height = height_pic1;
                ivOne.setLayoutParams(layoutParams);
                break;
            case 32:
                layoutParams.width = width_pic2;
                layoutParams.height = height_pic2;
                ivOne.setLayoutParams(layoutParams);
                break;
            case 48:
                layoutParams.width = width_pic3;
                layoutParams.height = height_pic3;
                ivOne.setLayoutParams(layoutParams);
                break;
        }
        // The flag is false only when the low four bits of viewType are 3.
        LayoutDataHelper.layoutOnePic(itemView, ivOne, labelTv, commonCardData, (viewType & 0x0000000f) != 3);
    }

    public void release() {
        // Drops the image, so the holder no longer holds its bitmap.
        ivOne.setImageBitmap(null);
    }
}
