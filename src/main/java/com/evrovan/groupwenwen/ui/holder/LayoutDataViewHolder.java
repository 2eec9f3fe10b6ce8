/*
 * Base of holders bound from LayoutData. Subclasses implement bindData and may override the attach
 * and detach hooks, which do nothing by default. toString prefixes the identity, by default the
 * simple class name, to the standard holder description.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class LayoutDataViewHolder extends RecyclerView.ViewHolder {

    public LayoutDataViewHolder(View v) {
        super(v);
    }

    public abstract void bindData(Context context, LayoutData layoutData, int reqPos);

    public void onViewAttachedToWindow() {

    }

    public void onViewDetachedFromWindow() {

    }

    public String getIdentity() {
        return getClass().getSimpleName();
    }

    @Override
    public String toString() {
        return getIdentity() + "-" + super.toString();
    }
}
