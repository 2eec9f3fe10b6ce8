/**
 * Stand-in for handmark's Android-PullToRefresh library (not served by any registry): a vertical
 * layout holding a header and the refreshable view. Dragging down while the view is at its start
 * pulls the header out; releasing past the header's height starts a refresh and calls the listener.
 * Only the members the app calls are here.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START }

    public enum Orientation { VERTICAL }

    public enum AnimationStyle { ROTATE }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mIsBeingDragged;
    private float mInitialY;
    private int mTouchSlop;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // The animation style is ignored and the header is always text; the library's ROTATE style
        // shows a rotating image.
        this(context, mode);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    /**
     * Never called here, as only pulls from the start exist; the library calls it for its
     * PULL_FROM_END and BOTH modes.
     */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    protected final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setPullToRefreshEnabled(boolean enable) {
        setMode(enable ? Mode.PULL_FROM_START : Mode.DISABLED);
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    /** Shows the refreshing header and calls the listener, as a released pull does. */
    public final void setRefreshing() {
        if (mRefreshing) return;
        mRefreshing = true;
        mHeaderLayout.refreshing();
        setHeaderHeight(mHeaderLayout.getRefreshHeight());
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeaderLayout.reset();
        // The header snaps shut at once, where the library scrolls it back smoothly.
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeaderLayout.getLayoutParams();
        lp.height = height;
        mHeaderLayout.setLayoutParams(lp);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getY() - mInitialY > mTouchSlop && isReadyForPullStart()) {
                    mIsBeingDragged = true;
                }
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mIsBeingDragged) return false;
        int pull = Math.max(0, Math.round((ev.getY() - mInitialY) / 2));
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                mHeaderLayout.pulled(pull >= mHeaderLayout.getRefreshHeight());
                setHeaderHeight(pull);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                if (pull >= mHeaderLayout.getRefreshHeight()) {
                    setRefreshing();
                } else {
                    onRefreshComplete();
                }
                break;
        }
        return true;
    }
}
