/*
 * Common card without recommendations; it differs from its parent only by inflating
 * item_common_norec_layout.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import com.evrovan.groupwenwen.R;

/**
 * LayoutDataListView, 没有推荐的通用卡片类
 */
public class CommonNoRec extends VideoCommonCardLayoutData {

    @Override
    public int getItemLayoutId() {
        return R.layout.item_common_norec_layout;
    }
}
