/*
 * Base type for list rows that supply their own layout id and view holder. The static handleItem
 * registry maps a view type to a sample row. onCreateViewHolder uses that sample to take a pooled
 * view from ViewPool and build the holder, and binding goes back through the row in
 * onBindViewHolder.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.model.layoutdata.v3.ViewPool;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * One row of a CommonAdapter list. The row names its layout and builds its own view holder; the
 * adapter records one row per view type (handleItem) and asks it for the holder of that type.
 */
public abstract class LayoutData {

    /**
     * Shared by every adapter in the process; registering another row for the same type replaces
     * the earlier one.
     */
    private static final Map<Integer, LayoutData> sItemsOfType = new HashMap<>();

    // 卡片的viewType标志位，非卡片的行为0
    public int viewType;
    // 插入位置，小于0时按顺序排列
    public int preferedPostion = -1;
    protected String id;

    public String getId() {
        return id;
    }

    public abstract int getItemLayoutId();

    public LayoutDataViewHolder createViewHolder(Context context, View itemView) {
        return CommonCardViewHolder.create(this, itemView);
    }

    /**
     * By default the adapter is ignored and the two-argument version runs, which builds a
     * CommonCardViewHolder; subclasses may override either one.
     */
    public LayoutDataViewHolder createViewHolder(CommonAdapter adapter, Context context, View itemView) {
        return createViewHolder(context, itemView);
    }

    public int getLayoutDataItemLayoutId(int pos) {
        return getItemLayoutId();
    }

    public boolean canSplit() {
        return true;
    }

    public void onCompletelyVisible(int index) {
    }

    public void onBindViewHolder(Context context, LayoutDataViewHolder holder, int pos) {
        holder.bindData(context, this, pos);
    }

    public static void handleItem(int type, LayoutData data) {
        sItemsOfType.put(type, data);
    }

    public static LayoutDataViewHolder onCreateViewHolder(CommonAdapter adapter, Context context, ViewGroup parent, int type) {
        // The type must be registered through handleItem first. An unknown type gives a null row
        // here, and the next line then fails.
        LayoutData data = sItemsOfType.get(type);
        View itemView = ViewPool.getInstance().get(data.getItemLayoutId(), parent);
        return data.createViewHolder(adapter, context, itemView);
    }
}
