/*
 * Pull-to-refresh container whose refreshable view is a CoordinatorLayout inflated from the
 * topic-detail layout and tagged with the main_content id. Only a vertical pull from the start can
 * trigger. The end side never reports ready. The start side is ready when the coordinator is
 * unscrolled and the SGCoordinatorLayout found by that id reports that its current list is at the
 * top.
 */
package com.evrovan.groupwenwen.view.topic;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.TDScrollableLayout;

import java.util.List;

public class PullToRefreshCoorLayout extends PullToRefreshBase {

    private int layoutResId = R.layout.activity_topic_detail;

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs){
        // The base class keeps the returned view and hands it back through getRefreshableView().
        return createCoordinatorLayout(context, attrs);
    }

    public PullToRefreshCoorLayout(Context context) {
        super(context);
    }

    public PullToRefreshCoorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshCoorLayout(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshCoorLayout(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }
    
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected CoordinatorLayout createCoordinatorLayout(Context context, AttributeSet attrs) {
        CoordinatorLayout layout = (CoordinatorLayout) LayoutInflater.from(context)
                            .inflate(R.layout.activity_topic_detail, null, false);
        // This id is how isReadyForPullStart finds the coordinator again; it casts that view to
        // SGCoordinatorLayout, so the layout's root must be that type.
        layout.setId(R.id.main_content);
        return layout;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        Log.d("PRefreshCoorLayout", "isReadyForPullStart.getScrollY: " + ((CoordinatorLayout) getRefreshableView()).getScrollY());
        Log.d("PRefreshCoorLayout", "isReadyForPullStart.getTop: " + ((CoordinatorLayout) getRefreshableView()).getTop());
        // Both conditions must hold; when no current list is found the child check is false and
        // pulling is refused.
        boolean childOnTop = ((SGCoordinatorLayout)findViewById(R.id.main_content)).isChildListOnTop();
        return ((CoordinatorLayout) getRefreshableView()).getScrollY() == 0 && childOnTop;
    }

    public void setData(List<TDScrollableLayout.FragmentData> fragments) {
    }
}
