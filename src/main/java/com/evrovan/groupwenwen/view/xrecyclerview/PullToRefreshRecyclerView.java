/*
 * Wraps an XRecyclerView in the pull-to-refresh base, which calls createRefreshableView to build
 * the list, its LoadingFooter and a scroll listener. Pulls start only from the top, and one
 * screen-facing OnRefreshListener receives both refreshes and load-more calls. The footer is the
 * shared state: the scroll listener reads its state to decide on load-more, while showEmptyView,
 * showTips and onEmptyData write it. The list calls onEmptyData only after showTips has registered
 * this view with it; before that the footer changes only through showEmptyView or the screen.
 */
package com.evrovan.groupwenwen.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

/**
 * Pull-to-refresh wrapper around an XRecyclerView whose footer is a LoadingFooter. The listener is
 * asked for more each time the footer row comes into view on a scroll down while the footer is
 * Normal or Loading (the screens guard their own requests), and when a layout of a non-empty list
 * leaves it in view Loading; at TheEnd and EmptyData it isn't.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<XRecyclerView> implements XRecyclerView.OnEmptyDataListener {

    /**
     * Given the footer on load-more, so the screen can move it to another state when a page
     * arrives or fails; that state decides whether the next scroll asks again.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore(LoadingFooter loadingFooter);
    }

    /**
     * Set in createRefreshableView and null until then; it is the only footer row the list gets.
     */
    private LoadingFooter footer;
    /**
     * May be null, and then neither pulls nor scrolls reach a screen.
     */
    private OnRefreshListener listener;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected XRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are not passed on, so this view's layout attributes never reach the inner list.
        XRecyclerView recyclerView = new XRecyclerView(context, null);
        // A vertical list unless the screen sets its own layout manager; most screens don't.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        footer = new LoadingFooter(context);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer becomes the list's last row, after every item.
        recyclerView.addFooterView(footer);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Whether the footer was attached at the previous scroll event, so a downward scroll
            // asks only on the event where the footer newly comes into view, not on every event
            // while it stays in view.
            private boolean footerShown;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy 0 comes after a layout that changed the rows in view: a footer left loading in
                // a list that doesn't fill the screen asks there, as such a list never scrolls
                boolean shown = footer.getParent() != null;
                // shown tests for a parent because rows scrolled out of the RecyclerView are
                // detached from it.
                boolean more = footer.state == LoadingFooter.State.Normal || footer.state == LoadingFooter.State.Loading;
                // Example: footer Normal and out of view (footerShown false); a scroll with dy 12
                // attaches it, so shown and more are true and onLoadMore fires. A following dy 8
                // finds footerShown true and asks nothing until the footer leaves and comes back.
                if (listener != null && shown && (dy > 0 && !footerShown && more
                        || dy == 0 && footer.state == LoadingFooter.State.Loading && getRefreshableView().getCount() > 0)) {
                    listener.onLoadMore(footer);
                }
                // Updated on every event, upward scrolls and dy 0 included, so scrolling the
                // footer out of view re-arms the next downward ask.
                footerShown = shown;
            }
        });
        return recyclerView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // canScrollVertically(-1) is false only when the list can't move further up, so a pull
        // starts just at the top.
        return !getRefreshableView().canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Never pulls from the bottom; more items come through the footer instead.
        return false;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
        // Registers a base listener that forwards pulls to this one; passing null clears both, so
        // later pulls call nothing.
        setOnRefreshListener(listener == null ? null : new PullToRefreshBase.OnRefreshListener<XRecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<XRecyclerView> refreshView) {
                PullToRefreshRecyclerView.this.listener.onRefresh();
            }
        });
    }

    public LoadingFooter getFooterLoadingView() {
        return footer;
    }

    public LoadingLayout getHeaderLoadingView() {
        return getHeaderLayout();
    }

    /** Shows the footer's EmptyData state with this tip and image. */
    public void showEmptyView(String tip, int imageResId) {
        // One-shot, unlike showTips: the list's emptiness isn't watched, so the footer stays
        // EmptyData until something sets another state, even after items arrive.
        footer.setEmptyContent(tip, imageResId);
        footer.setState(LoadingFooter.State.EmptyData);
    }

    /**
     * The tip the list shows while it has no items, as a list's empty view (callable from any
     * thread): shown now if the list is empty and whenever its data changes to none, left when
     * items come.
     */
    public void showTips(final String tip, final int imageResId) {
        // View.post queues the work on the UI thread, which is what makes this callable from any
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                footer.setEmptyContent(tip, imageResId);
                getRefreshableView().setOnEmptyDataListener(PullToRefreshRecyclerView.this);
                // Applies the current emptiness now instead of waiting for the next data change.
                onEmptyData(getRefreshableView().getCount() == 0);
            }
        });
    }

    @Override
    public void onEmptyData(boolean isEmpty) {
        if (isEmpty) {
            footer.setState(LoadingFooter.State.EmptyData);
        } else if (footer.state == LoadingFooter.State.EmptyData) {
            footer.setState(LoadingFooter.State.Normal);
        }
    }
}
