/*
 * Wraps a RecyclerView adapter so header and footer views appear before and after its items, and
 * adds touch and scroll helpers. setAdapter builds a WrapAdapter over the shared header and footer
 * lists and the caller's adapter, and hands that wrapper to RecyclerView. It also registers
 * dataObserver on the inner adapter, which relays change notices with positions shifted past the
 * headers. The wrapper maps each list position to a header, an inner item or a footer. Only the
 * first header and first footer view are ever used as holders, and the add methods keep at most
 * one of each. A short touch window opened by recordTouchTime sends the next touch event straight
 * to onTouchEvent.
 */
package com.evrovan.groupwenwen.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {


    /**
     * The same list object is passed to the WrapAdapter, so the wrapper sees changes made here
     * without being rebuilt; addHeaderView keeps at most one entry.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();
    /**
     * The caller's adapter, watched through dataObserver; wrapAdapter wraps it and is the adapter
     * RecyclerView actually holds.
     */
    private Adapter adapter;
    private Adapter wrapAdapter;
    /**
     * Time set by recordTouchTime; 0 means no open window, because isWithinTouchWindow resets it
     * after one use.
     */
    private long lastTouchTime = 0;

    private OnKeyboardListener keyboardListener;
    public OnEmptyDataListener emptyDataListener;

    public XRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {

    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old inner adapter is unregistered first so it stops relaying changes into a wrapper
        // that RecyclerView no longer shows.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        // A new wrapper is built on every call, even for a null adapter, in which case it shows
        // only headers and footers.
        wrapAdapter = new WrapAdapter(headerViews, footerViews, adapter);
        super.setAdapter(wrapAdapter);
        // Registered after super.setAdapter; RecyclerView observes the wrapper, and this observer
        // relays the inner adapter's changes to it. A null adapter registers nothing.
        if (adapter != null) {
            this.adapter.registerAdapterDataObserver(dataObserver);
        }
    }


    /**
     * Relays inner-adapter changes to the wrapper, which RecyclerView observes. Positions are
     * shifted by the header count.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            // The wrapper is refreshed before the listener is told. Emptiness is judged on the
            // inner adapter alone, so headers and footers never count as data. Range notices do
            // not reach the listener.
            wrapAdapter.notifyDataSetChanged();
            if (emptyDataListener != null) {
                if (adapter.getItemCount() > 0) {
                    emptyDataListener.onEmptyData(false);
                } else {
                    emptyDataListener.onEmptyData(true);
                }
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            // Example: with one header, inner positions 2 to 4 changing become wrapper positions 3
            // to 5.
            wrapAdapter.notifyItemRangeChanged(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeInserted(positionStart + getHeaderViewsCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            // The move is relayed as a single item from fromPosition to toPosition, each shifted
            // by the header count.
            wrapAdapter.notifyItemMoved(fromPosition + getHeaderViewsCount(), toPosition + getHeaderViewsCount());
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyItemRangeRemoved(positionStart + getHeaderViewsCount(), itemCount);
        }


    };

    public void addHeaderView(View view) {
        // The wrapper is refreshed here so its row count stays in step with what it reports.
        headerViews.clear();
        // The list is cleared first, so a second call replaces the header instead of adding
        // another; onCreateViewHolder only ever uses the first entry.
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }


    }


    /**
     * Replaces any earlier footer. No notification is sent here, so RecyclerView learns of the
     * change only through a later change notice.
     */
    public void addFooterView(View view) {
        footerViews.clear();
        footerViews.add(view);

    }

    /**
     * Removing a view that is not in the list leaves the list as it was, but the wrapper is still
     * refreshed.
     */
    public void removeHeaderView(View view) {
        headerViews.remove(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderViewsCount() {
        return headerViews.size();
    }

    public int getFooterViewsCount() {
        return footerViews.size();
    }

    /**
     * Counts only the inner adapter's items, without headers or footers; it needs setAdapter to
     * have been given a non-null adapter.
     */
    public int getCount() {
        int i = adapter.getItemCount();
        return i;
    }

    /**
     * Plain holder for the header and footer views; the wrapper never binds data into it.
     */
    private class CustomViewHolder extends ViewHolder {

        public CustomViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Maps wrapper positions in three bands: [0, h) for headers, [h, h + n) for inner items and [h
     * + n, h + n + f) for footers, where h, n and f are the header, inner and footer counts.
     * Example: one header, five items and one footer give seven rows. Position 0 is the header,
     * positions 1 to 5 bind inner positions 0 to 4, and position 6 is the footer.
     */
    public class WrapAdapter extends Adapter<ViewHolder> {
        private List<View> headerViews;
        private List<View> footerViews;
        private Adapter adapter;

        public WrapAdapter(List<View> headerViews, List<View> footerViews, Adapter adapter) {
            this.adapter = adapter;
            this.headerViews = headerViews;
            this.footerViews = footerViews;
        }

        public int getHeaderCount() {
            return headerViews.size();
        }

        public int getFooterCount() {
            return footerViews.size();
        }

        public boolean isHeaderPosition(int position) {
            return position >= 0 && position < headerViews.size();
        }

        public boolean isFooterPosition(int position) {
            // Uses the full row count, so with seven rows and one footer only position 6
            // qualifies; with no footers the range is empty.
            return position < getItemCount() && position >= (getItemCount() - footerViews.size());
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are matched by view type, so the inner adapter must not use -101 or -102, or
            // its rows would get header or footer holders.
            if (viewType == HEADER_VIEW_TYPE) {
                return new CustomViewHolder(headerViews.get(0));
            }
            if (viewType == FOOTER_VIEW_TYPE) {
                return new CustomViewHolder(footerViews.get(0));
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            // Header and footer holders carry fixed views, so there is nothing to bind.
            if (isHeaderPosition(position)) {
                return;
            }
            if (isFooterPosition(position)) {
                return;
            }
            int adjPosition = position - getHeaderCount();
            int adapterCount = adapter.getItemCount();
            if (adapter != null && adjPosition < adapterCount) {
                adapter.onBindViewHolder(holder, adjPosition);
            }
        }

        @Override
        public long getItemId(int position) {
            // Headers, and any row not backed by an inner item, report -1, the value of
            // RecyclerView.NO_ID.
            if (adapter == null || position < getHeaderCount()) {
                return -1;
            }
            int adjPosition = position - getHeaderCount();
            if (adjPosition < adapter.getItemCount()) {
                return adapter.getItemId(adjPosition);
            }
            return -1;
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeaderPosition(position)) {
                return HEADER_VIEW_TYPE;
            }
            if (isFooterPosition(position)) {
                return FOOTER_VIEW_TYPE;
            }
            int adjPosition = position - getHeaderCount();
            int adapterCount = adapter.getItemCount();
            if (adjPosition < adapterCount) {
                return adapter.getItemViewType(adjPosition);
            }
            // Reached only for a position past both the headers and the inner items that
            // isFooterPosition also rejects; -103 keeps it apart from both reserved types.
            return FOOTER_VIEW_TYPE - 1;
        }

        @Override
        public int getItemCount() {
            // Header and footer rows are counted even when there is no inner adapter.
            if (adapter != null) {
                return getHeaderCount() + getFooterCount() + adapter.getItemCount();
            } else {
                return getHeaderCount() + getFooterCount();
            }
        }

        /**
         * Observers are kept on the wrapper itself, so RecyclerView gets the inner adapter's
         * changes only as relayed through dataObserver.
         */
        @Override
        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (adapter != null) {
                super.registerAdapterDataObserver(observer);
            }
        }

        @Override
        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (adapter != null) {
                super.unregisterAdapterDataObserver(observer);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            // Header and footer holders get the base adapter's default handling; every other
            // holder is forwarded to the inner adapter.
            if (holder.getItemViewType() == HEADER_VIEW_TYPE) {
                super.onViewDetachedFromWindow(holder);
                return;
            } else if (holder.getItemViewType() == FOOTER_VIEW_TYPE) {
                super.onViewDetachedFromWindow(holder);
                return;
            } else {
                adapter.onViewDetachedFromWindow(holder);
                return;
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder.getItemViewType() == HEADER_VIEW_TYPE) {
                super.onViewAttachedToWindow(holder);
                return;
            } else if (holder.getItemViewType() == FOOTER_VIEW_TYPE) {
                super.onViewAttachedToWindow(holder);
                return;
            } else {
                adapter.onViewAttachedToWindow(holder);
                return;
            }
        }
    }

    /**
     * Negative reserved view types for the wrapper's own rows; the footer type works out to -102.
     */
    private static final int HEADER_VIEW_TYPE = -101;
    private static final int FOOTER_VIEW_TYPE = HEADER_VIEW_TYPE - 1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean consumed;
        // Inside the window the event skips dispatch to child views and goes straight to this
        // view's onTouchEvent. It is reported as consumed whatever onTouchEvent returns.
        if (isWithinTouchWindow()) {
            onTouchEvent(ev);
            consumed = true;
        } else {
            // Outside the window, each ACTION_UP first tells keyboardListener, and then the event
            // is dispatched normally.
            if (ev.getAction() == MotionEvent.ACTION_UP && keyboardListener != null) {
                keyboardListener.onTouchOutside();
            }
            consumed = super.dispatchTouchEvent(ev);
        }
        return consumed;
    }

    /**
     * Opens a 500 ms window in which the next touch event dispatched to this view goes to
     * onTouchEvent directly.
     */
    public void recordTouchTime() {
        lastTouchTime = System.currentTimeMillis();
    }

    private boolean isWithinTouchWindow() {
        // The window is one-shot: the first event inside it resets lastTouchTime to 0, and after
        // that the interval is the full clock value, far above 500. Example: with the time
        // recorded at t, an event at t + 300 is inside the window, and the next event falls
        // outside it.
        long interval = System.currentTimeMillis() - lastTouchTime;
        boolean within = interval < 500;
        if (within) {
            lastTouchTime = 0;
        }
        return within;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    public int getScrollDistance() {
        // Estimates pixels scrolled by assuming every row above has the first visible child's
        // height; needs a LinearLayoutManager and at least one laid-out child. Example: height
        // 200, first visible position 3 and decorated bottom 150 give 200 * 4 - 150 = 650.
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        View firstChild = getChildAt(0);
        int firstItemHeight = firstChild.getHeight();
        int firstPosition = manager.findFirstVisibleItemPosition();
        int firstBottom = manager.getDecoratedBottom(firstChild);
        return firstItemHeight * (firstPosition + 1) - firstBottom;
    }

    /**
     * Puts the given header view (one added with addHeaderView) at the top of the list.
     */
    public void scrollToHeader(View header) {
        // A header's index in headerViews equals its adapter position because headers fill the
        // first rows; a view that is not a header does nothing.
        int position = headerViews.indexOf(header);
        if (position >= 0) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        }
    }

    /**
     * Returns a wrapper position, so header rows are counted; needs a LinearLayoutManager.
     */
    public int getFirstVisibleItemPosition() {
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        return manager.findFirstVisibleItemPosition();
    }

    /**
     * Told when an ACTION_UP arrives outside the recordTouchTime window.
     */
    public interface OnKeyboardListener {
        void onTouchOutside();
    }

    /**
     * Told after each full data change whether the inner adapter has no items.
     */
    public interface OnEmptyDataListener {
        void onEmptyData(boolean isEmpty);
    }

    public void setOnkeyBoardListener(OnKeyboardListener listener) {
        this.keyboardListener = listener;
    }

    public void setOnEmptyDataListener(OnEmptyDataListener emptyDataListener) {
        this.emptyDataListener = emptyDataListener;
    }
}
