/*
 * Routes list items to delegates for a multi-type RecyclerView adapter: getItemViewType finds
 * which delegate claims an item, and convert lets a matching delegate bind the holder. Delegates
 * are keyed by order of addition, and both lookups throw IllegalArgumentException when none match.
 */
package com.evrovan.groupwenwen.ui.help;

import android.util.SparseArray;

/**
 * item view delegate manager
 */

public class ItemViewDelegateManager<T> {
    private SparseArray<ItemViewDelegate<T>> delegates;

    public ItemViewDelegateManager() {
        delegates = new SparseArray<>();
    }

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Keys are the count at insertion time, so delegates added in turn get 0, 1, 2; a null
        // delegate is skipped and does not use up a key.
        int layoutId = delegates.size();
        if (delegate!=null) {
            delegates.put(layoutId,delegate);
        }
        return this;
    }

    public ItemViewDelegate getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public int getItemViewType(T item, int position) {
        int count = delegates.size();
        // Scans from the last added, so when several delegates match, the newest wins here,
        // whereas convert scans from the first added.
        for (int i = count-1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, delegate.getItemViewType(),position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(CommonViewHolder holder, T item, int position) {
        int layoutCount = delegates.size();
        for (int i = 0; i < layoutCount; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, delegate.getItemViewType(), position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException(
                "No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

}
