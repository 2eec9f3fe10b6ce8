/*
 * Search screen that shows stored search history as tappable chips and as a deletable record list,
 * loads suggestions while the user types, and shows paged results in a recycler view with a
 * load-more footer. Each new search (typed query, history chip, record row, suggestion event,
 * no-network retry) goes through performSearch, which clears old results, writes the keyword into
 * the input without asking for suggestions, and requests the first page from the presenter. The
 * presenter answers through the SearchView callbacks. showSearchResults replaces or appends data
 * and sets the footer, and the isLoading and noMoreResults flags decide whether a load-more
 * request may be sent.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.SearchSuggestData;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.mvp.contract.SearchContract;
import com.evrovan.groupwenwen.mvp.presenter.SearchResultListPresenterImpl;
import com.evrovan.groupwenwen.ui.adapter.CommonAdapter;
import com.evrovan.groupwenwen.ui.adapter.SearchSuggestAdapter;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.evrovan.groupwenwen.view.SearchInputView;
import com.evrovan.groupwenwen.view.search.FlowLayout;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements SearchContract.SearchView {

    private SearchSuggestAdapter suggestAdapter;
    protected View searchInfoArea;

    protected RecyclerView suggestList;
    protected ListView recordList;
    protected LinearLayout hotSearchArea;
    protected FlowLayout hotContainer;
    private TextView clearRecordButton;
    protected View resultContainer;
    protected View noHistoryView;
    protected SearchInputView inputView;
    protected EditText inputBox;
    /**
     * Stays true until the delayed focus request in onPostResume runs while the activity is
     * resumed, so the keyboard is forced open only once.
     */
    private boolean shouldRequestFocus = true;
    protected View noNetworkView;
    private PullToRefreshRecyclerView refreshLayout;
    private CommonAdapter resultAdapter;
    private RecyclerView resultRecycler;
    /**
     * Set when a load-more request is sent and cleared by showSearchResults or showMessage, so
     * only one page request is in flight at a time.
     */
    private boolean isLoading = false;
    /**
     * Set to false just before performSearch writes the keyword into the input, so the text-change
     * callback that follows skips one suggestion request and then turns the flag back on.
     */
    private boolean textWatchEnabled = true;
    /**
     * True once the presenter reports no further pages; load-more then only shows the end state.
     * performSearch resets it for each new keyword.
     */
    private boolean noMoreResults;
    private View hotSearchDivider;
    private SearchContract.SearchPresenter presenter2;
    /**
     * True when showHistory added at least one chip; the record adapter uses it to decide whether
     * the "no history" view is needed.
     */
    private boolean hasHotWords = false;
    private SearchRecordAdapter recordAdapter;
    private View recordLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The presenter must be cast before initPresenter, because the view setup below calls it
        // directly (history, topic id, suggestions).
        presenter2 = (SearchContract.SearchPresenter) getPresenter();
        initPresenter();
        reportPageView();
    }

    @Override
    protected boolean needEventBus() {
        // Returning true opts this activity into EventBus delivery, which the @Subscribe handler
        // suggestSearch needs.
        return true;
    }

    @Override
    protected Class getPresenterType() {
        return SearchResultListPresenterImpl.class;
    }

    /**
     * 1、把 搜索部分 view 初始化：
     * 初始化 hotSearchArea;
     * 初始化 searchRecordArea;
     * 初始化数据，设置adapter;
     * <p>
     * 2、初始化 搜索结果 view;
     * 初始化 searchResultListArea;
     * <p>
     * 3、以上部分添加进 view 并添加监听 listener;
     */
    private void initPresenter() {
        inputView = (SearchInputView) findViewById(R.id.search_input_view);
        inputBox = (EditText) findViewById(R.id.input_box);
        resultContainer = findViewById(R.id.searchResultRecyclerView);
        noNetworkView = findViewById(R.id.searchResultNoNetwork);
        searchInfoArea = findViewById(R.id.search_info_area);
        noHistoryView = findViewById(R.id.no_history_layout);
        suggestList = (RecyclerView) findViewById(R.id.lv_search_suggest);
        recordList = (ListView) findViewById(R.id.list_search_record);
        hotSearchArea = (LinearLayout) findViewById(R.id.ll_hot_search_area);
        hotContainer = (FlowLayout) findViewById(R.id.fl_hot_container);
        noNetworkView.setVisibility(View.GONE);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs only once the network is back; otherwise the no-network view stays
                // visible and the tap does nothing.
                if (NetStatusUtil.isNetworkAvailable(context)) {
                    String keyword = inputBox.getText().toString();
                    if (!TextUtils.isEmpty(keyword)) {
                        performSearch(keyword);
                    }
                    noNetworkView.setVisibility(View.GONE);
                }
            }
        });
        refreshLayout = (PullToRefreshRecyclerView) resultContainer.findViewById(R.id.searchResultRecyclerView);
        // Pull-to-refresh is switched off, which is why onRefresh below is empty; only the
        // load-more footer is used.
        refreshLayout.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshLayout.getFooterLoadingView().setEmptyContent("  ", 0);
        resultRecycler = refreshLayout.getRefreshableView();
        resultAdapter = new CommonAdapter(context);
        resultRecycler.setAdapter(resultAdapter);

        refreshLayout.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {
                // After the last page the footer just shows the end state and no request is sent.
                if (noMoreResults) {
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    if (NetStatusUtil.isNetworkAvailable(context)) {
                        if (!isLoading) {
                            // The flag is raised before the request so further scroll events
                            // cannot send a second request for the same page.
                            isLoading = true;
                            loadingFooter.setState(LoadingFooter.State.Loading);
                            //当前网络可用，请求数据
                            presenter2.search(getKeyword(), false);
                        }
                    } else {
                        // Without a network only a toast is shown; isLoading stays false, so the
                        // next scroll can try again.
                        ToastUtils.showResourceToastSafely(context, R.string.no_network_load_data_tip);
                    }
                }
            }
        });

        initRecordArea();
        initSuggestList();
        initTopicSearch();
        initListeners();
    }

    private void initTopicSearch() {
        String topid = getIntent().getStringExtra("search_topic_id_key");
        // A topic id from the intent narrows the presenter's searches to that topic, and the hint
        // text changes to match.
        if (!TextUtils.isEmpty(topid)) {
            presenter2.setTopicId(topid);
            EditText e = (EditText) inputView.findViewById(R.id.input_box);
            e.setHint(R.string.search_topic_content);
        }
    }

    private void initSuggestList() {
        suggestAdapter = new SearchSuggestAdapter();
        suggestList.setAdapter(suggestAdapter);
        suggestList.setLayoutManager(new LinearLayoutManager(this));
        inputView.setTextChangeListener(new SearchInputView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                // When performSearch has just set the text, this callback skips the suggestion
                // request; either way the flag is set back to true so later typing loads
                // suggestions again.
                if (textWatchEnabled) {
                    presenter2.loadSuggestions(text);
                }
                textWatchEnabled = true;
            }
        });
    }

    @Override
    public void showSuggestions(SearchSuggestData data) {
        if (isActivityCreated()) {
            // The no-history view is hidden only when there is at least one suggestion, so
            // suggestions and that view never show together.
            if (data.getResult() != null && data.getResult().size() > 0) {
                if(noHistoryView.getVisibility() == View.VISIBLE) {
                    noHistoryView.setVisibility(View.GONE);
                }
            }
            suggestAdapter.setSuggestData(data);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void suggestSearch(Event.SuggestSearchEvent event) {
        performSearch(event.mKeyWord);
        // After searching, the keyword moves to the front of the stored history.
        presenter2.moveHistoryToFront(event.mKeyWord);
    }


    private void initRecordArea() {
        hotSearchDivider = searchInfoArea.findViewById(R.id.hot_search_divider);
        recordLayout = searchInfoArea.findViewById(R.id.lay_record);
        // The same list object is held by the clear button and the record adapter, so clearing it
        // here empties what the adapter shows before the stored history is deleted.
        final List<String> history = presenter2.getHistory();
        clearRecordButton = (TextView) findViewById(R.id.btn_clear_search_record);
        clearRecordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                history.clear();
                recordAdapter.notifyDataSetChanged();
                presenter2.deleteHistory("search_record");
            }
        });

        // The loading dialog stays up until showHistory dismisses it.
        showLoadingDialog();
        presenter2.loadHistory();
        recordAdapter = new SearchRecordAdapter(history);
    }

    @Override
    public void showHistory(ArrayList<String> historys) {
        if (isActivityCreated()) {
            dismissLoading();
            // An empty or null history sets hasHotWords to false, so the hot search area is
            // hidden.
            if (null != historys && historys.size() > 0) {
                for (int i = 0; i < historys.size(); i++) {
                    // At most ten chips are added; for example, a history of 15 keywords gives
                    // chips for the first 10 only.
                    if (i >= 10) {
                        break;
                    }
                    TextView tv = new TextView(this);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    tv.setTextColor(getResources().getColor(R.color.color_333333));
                    tv.setText(historys.get(i));
                    // The keyword is kept as the chip's tag so the shared click listener can read
                    // it back from the clicked view.
                    tv.setTag(historys.get(i));
                    tv.setGravity(Gravity.CENTER);
                    tv.setPadding(getResources().getDimensionPixelSize(R.dimen.length_15dp), 0, getResources().getDimensionPixelSize(R.dimen.length_15dp), 0);
                    tv.setBackgroundResource(R.drawable.bg_hot_search_word);

                    ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, getResources()
                            .getDimensionPixelSize(R.dimen.length_29));
                    lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.length_9dp);
                    lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.length_12);
                    hotContainer.addView(tv, lp);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keyword = (String) v.getTag();
                            performSearch(keyword);
                            presenter2.moveHistoryToFront(keyword);
                        }
                    });
                }
                hasHotWords = true;
            } else {
                hasHotWords = false;
            }
            hotSearchArea.setVisibility(hasHotWords ? View.VISIBLE : View.GONE);
            searchInfoArea.setVisibility(View.VISIBLE);
            // The record list gets its adapter only here, after the history has arrived, so
            // getCount and its visibility changes run once the data is ready.
            recordList.setAdapter(recordAdapter);
        }
    }

    @Override
    public void showEmpty() {
        if (recordAdapter != null) {
            recordAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (shouldRequestFocus) {
            inputView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity is no longer resumed when the 700 ms delay ends, the flag
                    // stays true and the next resume tries again.
                    if (isActivityResumed()) {
                        inputBox.requestFocus();
                        showSoftInput(context, inputBox);
                        shouldRequestFocus = false;
                    }
                }
            }, 700);
        }
    }

    /**
     * 强制显示键盘
     */
    public static void showSoftInput(Context mContext, View mEditText) {
        Log.d("ControlSoftInput", "mContext:" + mContext);
        if (mContext != null) {
            // Any exception while showing the keyboard is logged and swallowed, so the screen
            // keeps working without it.
            try {
                InputMethodManager localInputMethodManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                localInputMethodManager.showSoftInput(mEditText, 0);
            } catch (Exception localException) {
                Log.d("ControlSoftInput", "Exception", localException);
            }
        }
    }


    private String getKeyword() {
        // Returns an empty keyword when the input view has not been bound yet.
        return inputView != null ? inputView.getKeyword() : "";
    }

    private void initListeners() {
        inputView.setOnSearchClickListener(new SearchInputView.OnSearchClickListener() {
            @Override
            public void onSearch(String keyword) {
                // An empty query shows a toast and does not search or touch the history.
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showToast(context, "请输入搜索内容！");
                    return;
                }
                performSearch(keyword);
                presenter2.moveHistoryToFront(keyword);
            }
        });
        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes the adapter's own list, which is the same list shown on
                // screen, so the clicked keyword is the displayed one.
                String keyword = recordAdapter.getRecords().get(position);
                performSearch(keyword);
                presenter2.moveHistoryToFront(keyword);
            }
        });

        inputView.setToggleViews(searchInfoArea, resultContainer,suggestList);

        String hint = getIntent().getStringExtra("hot_word_key");
        if(!TextUtils.isEmpty(hint)){
            inputView.getInputBox().setHint(hint);
        }
        // Focus is requested at once; onPostResume requests it again later and opens the keyboard.
        inputView.getInputBox().requestFocus();

    }

    /**
     * 根据关键字搜索
     */
    private void performSearch(String keyword) {
        // Resets paging state and empties the adapter before the new request, so results for the
        // old keyword are not shown while the new ones load.
        noMoreResults = false;
        if (resultAdapter != null) {
            resultAdapter.clearDisplayedData();
            resultAdapter.notifyDataSetChanged();
        }
        textWatchEnabled = false;
        inputBox.setText(keyword);
        try {
            // Any exception while placing the cursor at the end of the text is ignored, so the
            // search still runs.
            inputBox.setSelection(keyword.length());
        } catch (Exception e) {
            //ignore it
        }
        inputBox.clearFocus();
        noNetworkView.setVisibility(View.GONE);
        searchInfoArea.setVisibility(View.GONE);
        // Hiding the history area and suggestions here leaves room for the result list, which
        // showResultList makes visible when the data arrives.
        suggestList.setVisibility(View.GONE);
        search(keyword, 0, 10);
    }

    /**
     * 从服务器获取数据
     */
    private void search(String keyword, int pageIndex, int pageSize) {
        // Without a network a toast is shown and the retry view appears; its click handler reruns
        // the search once the network returns.
        if (!NetStatusUtil.isNetworkAvailable(this)) {
            ToastUtils.showToastOnMainThread(getResources().getString(R.string.no_network_load_data_tip));
            noNetworkView.setVisibility(View.VISIBLE);
        } else {
            showLoadingDialog();
            // The second argument is true for a new search and false for load-more in onLoadMore.
            presenter2.search(keyword, true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Adapter for the record list that also drives the visibility of the record header, clear
     * button, divider and no-history view each time the list asks for its count.
     */
    class SearchRecordAdapter extends BaseAdapter {

        private List<String> records;

        public SearchRecordAdapter(List<String> records) {
            this.records = records;
        }

        public List<String> getRecords() {
            return records;
        }

        @Override
        public int getCount() {
            // A non-empty list shows the record header, clear button and divider. An empty list
            // hides them and shows the no-history view only when there are no history chips
            // either.
            int count = records.size();
            if (count > 0) {
                recordLayout.setVisibility(View.VISIBLE);
                clearRecordButton.setVisibility(View.VISIBLE);
                noHistoryView.setVisibility(View.GONE);
                hotSearchDivider.setVisibility(View.VISIBLE);
            } else {
                recordLayout.setVisibility(View.GONE);
                clearRecordButton.setVisibility(View.GONE);
                noHistoryView.setVisibility(hasHotWords ? View.GONE : View.VISIBLE);
                hotSearchDivider.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are reused through a holder stored in the view's tag, so findViewById runs
            // only when a row is first inflated.
            ViewHolder h; //用来缓存ui引用
            if (convertView == null) {
                h = new ViewHolder();
                convertView = LayoutInflater.from(context)  //下面两步将item的xml视图解析成convertView，用来创建view
                        .inflate(R.layout.layout_search_record_listitem, parent, false);

                h.itemText = (TextView) convertView.findViewById(R.id.item_text); //取得item中相应的ui元素，并存起来
                h.itemDeleteIcon = (ImageView) convertView.findViewById(R.id.item_delete);
                convertView.setTag(h);
            } else {
                h = (ViewHolder) convertView.getTag(); //取得之前存的
            }
            h.itemText.setText(records.get(position));
            h.itemDeleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The size check keeps a stale row from removing the wrong index or throwing
                    // after the list has shrunk.
                    if (records != null && records.size() > position) {
                        records.remove(position);
                        List<String> list1 = new ArrayList<String>();
                        list1.addAll(records);
                        // The saved copy is reversed, so the stored order is the opposite of the
                        // displayed order; for example, shown [a, b, c] is saved as [c, b, a].
                        Collections.reverse(list1);
                        notifyDataSetChanged();
                        presenter2.saveHistory("search_record", list1);
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {   //定义存放ui元素的对象
            TextView itemText;
            ImageView itemDeleteIcon;
        }

    }


    private void showResultList() {
        dismissLoading();
        resultContainer.setVisibility(View.VISIBLE);
        noNetworkView.setVisibility(View.GONE);
        refreshLayout.onRefreshComplete();
    }

    @Override
    public void showSearchResults(List<LayoutData> data, boolean append, boolean searchListHasMore, boolean topicHasMore) {
        Log.d("SearchActivity", "onDataReady: ...searchListHasMore:" + searchListHasMore);
        Log.d("SearchActivity", "onDataReady: ...topicHasMore:" + topicHasMore);
        searchInfoArea.setVisibility(View.GONE);
        // Resets the adapter's pending data on every result, whether it is a new search or an
        // appended page.
        resultAdapter.resetPendingData();
        // true means append (a load-more page); false replaces the data and scrolls to the top.
        if (append) {
            resultAdapter.addData(data);
        } else {
            resultAdapter.requestClear();
            resultAdapter.setData(data);
            if (refreshLayout != null && refreshLayout.getRefreshableView() != null)
                ((XRecyclerView) refreshLayout.getRefreshableView()).scrollToPosition(0);
        }

        // Only a new search reveals the result list, dismisses the loading dialog and ends the
        // refresh state; appended pages reuse the visible list.
        if (!append) {
            showResultList();
        }

        if (!searchListHasMore) {
            refreshLayout.getFooterLoadingView().setNoMoreDataText(getResources().getString(R.string.search_nomore_result));
            refreshLayout.getFooterLoadingView().setVisibility(View.VISIBLE);
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.TheEnd);
        } else {
            refreshLayout.getFooterLoadingView().setState(LoadingFooter.State.Loading);
            // When more pages exist but fewer than 8 items are shown, the footer is hidden; for
            // example, 5 items with more available leave no visible footer until more arrive.
            if (resultAdapter.getItemCount() < 8) {
                refreshLayout.getFooterLoadingView().setVisibility(View.GONE);
            } else {
                refreshLayout.getFooterLoadingView().setVisibility(View.VISIBLE);
            }
        }
        // Setting the flag and clearing isLoading last lets the next onLoadMore see this page's
        // outcome.
        noMoreResults = !searchListHasMore;
        isLoading = false;
    }

    @Override
    public void showMessage(String msg) {
        dismissLoading();
        ToastUtils.showToastOnMainThread(msg);
        // Clearing isLoading lets the user retry load-more after an error message.
        isLoading = false;
    }


    private void reportPageView() {
        // Reports one page view for this screen when it is created.
        SGStatisticManager.reportPage("LDSearch", "0");
    }
}
