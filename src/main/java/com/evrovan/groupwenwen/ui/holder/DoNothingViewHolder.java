/*
 * Holder whose bind step does nothing, so its row stays exactly as inflated whatever LayoutData is
 * passed.
 */
package com.evrovan.groupwenwen.ui.holder;

import android.content.Context;
import android.view.View;

public class DoNothingViewHolder extends LayoutDataViewHolder {

    public DoNothingViewHolder(View v) {
        super(v);
    }

    @Override
    public void bindData(Context context, LayoutData layoutData, int reqPos) {
        //donothing
    }
}
