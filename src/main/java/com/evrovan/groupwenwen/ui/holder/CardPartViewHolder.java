/*
 * Base for one section of a card row. It holds the row's root view and offers no-op hooks for
 * binding CommonCardData and for attach and detach, which subclasses override.
 * CommonCardViewHolder keeps a list of these parts and forwards its calls to each.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.view.View;

import com.ralrorex.model.distinct.NewArticle;
import com.evrovan.groupwenwen.model.layoutdata.CommonCardData;
import com.evrovan.groupwenwen.model.layoutdata.LayoutDataHelper;

public class CardPartViewHolder {

    protected View rootView;

    public CardPartViewHolder(View v) {
        rootView = v;
    }

    /**
     * Binds nothing by default; reqPos is the position the owning holder was asked to bind.
     */
    public void bindData(Context context, CommonCardData data, int reqPos) {
    }

    public void onPositionAttached(int pos) {

    }

    public void onPositionDetached(int pos) {

    }

    /**
     * Subclasses call this to pass a tap on an article's error view to
     * LayoutDataHelper.onErrorViewClicked.
     */
    protected void handleErrorClick(Context context, NewArticle article) {

        LayoutDataHelper.onErrorViewClicked(context,article);
    }
}
