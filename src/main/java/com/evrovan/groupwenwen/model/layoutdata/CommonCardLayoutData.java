/*
 * List item wrapper for a feed card, built from either a TopicDataItem or a CommonCardData. Only
 * the CommonCardData supplies the id and triggers the full-visibility report.
 */
package com.evrovan.groupwenwen.model.layoutdata;

import android.content.Context;
import android.view.View;

import com.ralrorex.model.distinct.TopicDataItem;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.ui.holder.LayoutDataViewHolder;

/**
 * LayoutDataListView, 通用卡片类
 */
public class CommonCardLayoutData extends LayoutData {

    public TopicDataItem topicDataItem;
    public CommonCardData commonCardData;

    private static final String TAG = "CommonCardLayoutData";

    @Deprecated
    public CommonCardLayoutData() { }

    @Override
    public void onCompletelyVisible(int index) {
        super.onCompletelyVisible(index);
        // Nothing is reported for an item built from a TopicDataItem alone, because commonCardData
        // stays null there.
        if (commonCardData != null) {
            LayoutDataStatisticHelper.reportViewLong(commonCardData, index, viewType);
        }
    }

    public CommonCardLayoutData(TopicDataItem topicDataItem) {
        this.topicDataItem = topicDataItem;
    }

    public CommonCardLayoutData(CommonCardData data) {
        this.commonCardData = data;
    }

    public void setCommonCardData(CommonCardData commonCardData) {
        this.commonCardData = commonCardData;
    }



    @Override
    public int getItemLayoutId() {
        return 0;
    }

    @Override
    public String getId() {
        // Empty string when no card data is attached.
        return commonCardData != null ? commonCardData.id : "";
    }

    @Override
    public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
        return super.createViewHolder(context, itemView);
    }


}
