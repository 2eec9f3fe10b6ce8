/*
 * Exercises PullToRefreshRecyclerView's load-more, footer and refresh behaviour with a list of
 * plain 100 px rows in a 400 × 500 box. listOf() wires an adapter and a listener that counts calls
 * and sets the footer to Loading on load-more. It then measures and lays out exactly, so scrollBy
 * moves real child positions. The footer state gates requests: each arrival at the end asks for
 * more once, and TheEnd stops further requests.
 */
package com.evrovan.groupwenwen.view.xrecyclerview;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshRecyclerViewTest {

    /**
     * JUnit builds a new test instance for each test method, so both counters start at zero in
     * every test.
     */
    private int loadMoreCalls;
    private int refreshCalls;

    private PullToRefreshRecyclerView listOf(int rows) {
        PullToRefreshRecyclerView view = new PullToRefreshRecyclerView(RuntimeEnvironment.getApplication());
        XRecyclerView list = view.getRefreshableView();
        list.setLayoutManager(new LinearLayoutManager(view.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Fixed 100 px rows make scroll offsets predictable: 20 rows are 2000 px against a
                // 500 px viewport.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return rows;
            }
        });
        view.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshCalls++;
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                loadMoreCalls++;
                loadingFooter.setState(LoadingFooter.State.Loading);
            }
        });
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 500);
        return view;
    }

    @Test
    public void reachingTheEndAsksForMoreOnceEachTimeUntilTheEnd() {
        PullToRefreshRecyclerView view = listOf(20);
        XRecyclerView list = view.getRefreshableView();
        // A 600 px scroll is still well short of the end of 2000 px of rows, so no load is
        // requested.
        list.scrollBy(0, 600);
        assertEquals(0, loadMoreCalls);

        // 5000 px is more than the content, so the list stops at its end and asks for more exactly
        // once.
        list.scrollBy(0, 5000);
        assertEquals(1, loadMoreCalls);
        // the listener put the footer into Loading: coming back to the end asks again, once
        list.scrollBy(0, -300);
        list.scrollBy(0, 100);
        list.scrollBy(0, 5000);
        assertEquals(2, loadMoreCalls);

        // TheEnd is final: even after leaving the end and coming back, the count stays at 2.
        view.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
        list.scrollBy(0, -300);
        list.scrollBy(0, 5000);
        assertEquals(2, loadMoreCalls);
    }

    @Test
    public void footerShowsOnePartPerState() {
        LoadingFooter footer = listOf(3).getFooterLoadingView();
        // visible() encodes each footer child's visibility in order, so "100" means only the first
        // part shows.
        footer.setState(LoadingFooter.State.Loading);
        assertEquals("100", visible(footer));
        footer.setState(LoadingFooter.State.TheEnd);
        assertEquals("010", visible(footer));
        footer.setState(LoadingFooter.State.EmptyData);
        assertEquals("001", visible(footer));
        footer.setState(LoadingFooter.State.Normal);
        // Normal hides all three parts.
        assertEquals("000", visible(footer));
    }

    @Test
    public void setRefreshingCallsTheListenerOnceUntilComplete() {
        PullToRefreshRecyclerView view = listOf(3);
        // A second setRefreshing while the first refresh is unfinished must not call onRefresh
        // again.
        view.setRefreshing();
        view.setRefreshing();
        assertEquals(1, refreshCalls);
        // onRefreshComplete clears the refreshing state, so the next setRefreshing counts as a new
        // refresh.
        view.onRefreshComplete();
        view.setRefreshing();
        assertEquals(2, refreshCalls);
    }

    /**
     * Returns one character per child, so the expected strings also fix the footer at exactly
     * three children.
     */
    private static String visible(LoadingFooter footer) {
        StringBuilder parts = new StringBuilder();
        for (int i = 0; i < footer.getChildCount(); i++) {
            parts.append(footer.getChildAt(i).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return parts.toString();
    }
}
