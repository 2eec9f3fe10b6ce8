/**
 * Stand-in for handmark's Android-PullToRefresh library: the pull header, a line of text that
 * tells the pull, release and refreshing states apart.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {

    private final TextView mHeaderText;

    public LoadingLayout(Context context) {
        super(context);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        addView(mHeaderText, new LayoutParams(LayoutParams.MATCH_PARENT, getRefreshHeight()));
        reset();
    }

    public TextView getHeaderText() {
        return mHeaderText;
    }

    public int getRefreshHeight() {
        return Math.round(48 * getResources().getDisplayMetrics().density);
    }

    public void pulled(boolean releaseToRefresh) {
        // Labels are fixed here; the library takes them from string resources, which an app can
        // override.
        mHeaderText.setText(releaseToRefresh ? "松开刷新" : "下拉刷新");
    }

    public void refreshing() {
        mHeaderText.setText("正在刷新…");
    }

    public void reset() {
        pulled(false);
    }
}
