/*
 * Generic RecyclerView adapter that routes each entry of items to an ItemViewDelegate held by an
 * ItemViewDelegateManager. The manager picks a view type per item, onCreateViewHolder inflates the
 * layout id returned by the matching delegate into a CommonViewHolder, and binding goes through
 * the manager's convert. Subclasses fill items and may hook onViewInflated.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.ui.help.CommonViewHolder;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegate;
import com.evrovan.groupwenwen.ui.help.ItemViewDelegateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对RecyclerView.Adapter封装，便于添加ItemViewDelegate
 *
 * @param <T>
 */
public class CommonRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Backing list, filled by subclasses; getItemCount, getItemViewType and binding read it.
     */
    protected List<T> items = new ArrayList<T>();

    private ItemViewDelegateManager<T> delegateManager = new ItemViewDelegateManager<T>();

    /**
     * 添加ItemViewDelegate
     *
     * @param delegate
     * @return
     */
    public CommonRecyclerAdapter addItemViewDelegate(ItemViewDelegate<T> delegate) {
        // Returns this so registrations can be chained.
        delegateManager.addDelegate(delegate);
        return this;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> itemViewDelegate = delegateManager.getItemViewDelegate(viewType);
        // The delegate's getItemViewType value is used as the layout resource to inflate.
        int layoutId = itemViewDelegate.getItemViewType();
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        onViewInflated(itemViewDelegate, view);
        return new CommonViewHolder(view);
    }

    /**
     * view被inflate之后的回调
     *
     * @param itemViewDelegate
     * @param view
     */
    protected void onViewInflated(ItemViewDelegate itemViewDelegate, View view) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes holder.getAdapterPosition() to the manager as well as the bound position.
        delegateManager.convert((CommonViewHolder) holder, items.get(position), holder.getAdapterPosition());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates registered, falls back to the default view type from
        // RecyclerView.Adapter.
        if (delegateManager.getItemViewDelegateCount() > 0) {
            return delegateManager.getItemViewType(items.get(position), position);
        }
        return super.getItemViewType(position);
    }
}
