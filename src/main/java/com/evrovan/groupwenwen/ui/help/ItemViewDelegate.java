/*
 * Contract for one row type: its view type, row binding, and whether an item matches.
 */
package com.evrovan.groupwenwen.ui.help;

/**
 * item view delegate
 */

public interface ItemViewDelegate<T> {
    int getItemViewType();

    void convert(CommonViewHolder holder, T item, int position);

    boolean isForViewType(T item, int viewType, int position);
}
