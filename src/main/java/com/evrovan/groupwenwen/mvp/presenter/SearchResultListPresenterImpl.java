/*
 * The search presenter keeps the history newest first in memory and oldest first in shared
 * preferences, and fetches hot words, topic suggestions and pages of results. attachView must run
 * first: it sets the view that every other method uses and picks topic-only mode. search sets the
 * query and decides whether the anchor resets, and load then pages from that anchor. Every request
 * goes through schedule, so network work runs on the IO scheduler, callbacks come on the main
 * thread and the subscription is dropped when the activity is destroyed.
 */
package com.evrovan.groupwenwen.mvp.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralrorex.model.distinct.HotSearchResult;
import com.ralrorex.model.distinct.SearchResult;
import com.ralrorex.model.distinct.SearchSuggestData;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.SharedPreferencesUtils;
import com.evrovan.groupwenwen.core.LDSubscriber;
import com.evrovan.groupwenwen.mvp.contract.SearchContract;
import com.evrovan.groupwenwen.ui.activity.SearchResultTopicListActivity;
import com.evrovan.groupwenwen.ui.holder.LayoutData;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 搜索 Presenter：搜索记录（"search_record"，存储顺序与显示顺序相反）、热词、联想词与分页结果。
 * 话题列表页只搜话题。
 */
public class SearchResultListPresenterImpl extends BaseActivityPresenter<SearchContract.SearchView>
        implements SearchContract.SearchPresenter {

    private static final String HISTORY_KEY = "search_record";
    private static final int PAGE_SIZE = 10;

    private SearchContract.SearchView view;
    /**
     * Newest first; loadHistory fills it, moveHistoryToFront reorders it, and getHistory hands out
     * this same list, not a copy.
     */
    private final List<String> history = new ArrayList<>();
    private boolean topicOnly;
    private String query;
    /**
     * The anchor the server returned with the last page; search clears it when the query changes
     * or on restart.
     */
    private String anchor;
    /**
     * Sent only with the full search; topic-only searches ignore it.
     */
    private String topicId;

    @Override
    public void attachView(SearchContract.SearchView view) {
        this.view = view;
        // The mode is fixed by the class of the attached view.
        topicOnly = view instanceof SearchResultTopicListActivity;
    }

    /**
     * 清空已存的搜索记录
     */
    @Override
    public void deleteHistory(String key) {
        // Only the stored value is removed; the in-memory history keeps its entries until the next
        // loadHistory.
        SharedPreferencesUtils.removeValue(view.getContext(), key);
    }

    /**
     * 在某话题内搜索
     */
    @Override
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     * 输入时的联想词：名字含输入内容的话题
     */
    @Override
    public void loadSuggestions(final String text) {
        // Null or empty input sends no request and makes no showSuggestions call.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A null anchor asks for the first page of matching topics, at most PAGE_SIZE of them.
        schedule(RetrofitClient.getInstance().getRequestService().searchTopic(text, PAGE_SIZE, null))
                .subscribe(new LDSubscriber<SearchResult>(view.getContext()) {
                    @Override
                    public void onRequestSuccess(SearchResult result) {
                        List<Map<String, String>> names = new ArrayList<>();
                        if (result.getData() != null && result.getData().getTopicList() != null) {
                            for (SearchResult.DataBean.TopicListBean topic : result.getData().getTopicList()) {
                                Map<String, String> item = new HashMap<>();
                                // Each topic in the list is expected to carry topic info; a
                                // missing one would throw here.
                                item.put("name", topic.getTopicInfo().getTag_name());
                                names.add(item);
                            }
                        }
                        // The keys "query" and "result" must match the serialized names of
                        // SearchSuggestData, because the map is converted into that class through
                        // a Gson JSON tree.
                        Map<String, Object> suggest = new HashMap<>();
                        suggest.put("query", text);
                        suggest.put("result", names);
                        Gson gson = new Gson();
                        view.showSuggestions(gson.fromJson(gson.toJsonTree(suggest), SearchSuggestData.class));
                    }
                });
    }

    @Override
    public void saveHistory(String key, List<String> currentList) {
        // Expects the oldest-first order that moveHistoryToFront produces.
        SharedPreferencesUtils.putStringList(view.getContext(), key, new ArrayList<>(currentList));
    }

    /**
     * 搜过的词移到记录最前
     */
    @Override
    public void moveHistoryToFront(String searchKey) {
        // Removing before inserting keeps words unique: history [b, a, c] with search "a" becomes
        // [a, b, c] and is stored as [c, b, a]. A new word is only prepended, and no length limit
        // applies here.
        history.remove(searchKey);
        history.add(0, searchKey);
        List<String> stored = new ArrayList<>(history);
        Collections.reverse(stored);
        saveHistory(HISTORY_KEY, stored);
        view.showEmpty();
    }

    /**
     * 读入搜索记录，再取热词交给页面
     */
    @Override
    public void loadHistory() {
        // Clearing first keeps repeated calls from duplicating entries.
        history.clear();
        List<String> stored = SharedPreferencesUtils.getStringList(view.getContext(), HISTORY_KEY);
        if (stored != null) {
            history.addAll(stored);
            // Stored order is oldest first; reversing gives the newest-first order the rest of the
            // class uses.
            Collections.reverse(history);
        }
        // The history is ready before this request; the view gets only the hot words, or null on
        // failure, so it can still show the history.
        schedule(RetrofitClient.getInstance().getRequestService().getHotSearchWords())
                .subscribe(new LDSubscriber<HotSearchResult>(view.getContext()) {
                    @Override
                    public void onRequestSuccess(HotSearchResult result) {
                        view.showHistory(result.getData());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.showHistory(null);
                    }
                });
    }

    /**
     * 从 anchor 处取一页当前搜索词的结果；anchor 为空是第一页
     */
    @Override
    public void load(final String pageAnchor, boolean restart) {
        // A null or empty anchor means the first page.
        final boolean firstPage = TextUtils.isEmpty(pageAnchor);
        Observable<SearchResult> request = topicOnly
                ? RetrofitClient.getInstance().getRequestService().searchTopic(query, PAGE_SIZE, pageAnchor)
                : RetrofitClient.getInstance().getRequestService().searchInfo(query, PAGE_SIZE, pageAnchor, topicId);
        // The query is captured when the request is sent, so the rows are built for the word
        // actually requested even if search changes the query before the reply.
        final String word = query;
        schedule(request).subscribe(new LDSubscriber<SearchResult>(view.getContext()) {
            @Override
            public void onRequestSuccess(SearchResult result) {
                SearchResult.DataBean data = result.getData();
                // Every reply overwrites the anchor, and a reply without data clears it.
                anchor = data == null ? null : data.getAnchor();
                if (data == null) {
                    // With no data, an empty page is shown (appended unless first) with no further
                    // pages.
                    view.showSearchResults(new ArrayList<LayoutData>(), !firstPage, false, false);
                    return;
                }
                // The first flag is true only for the first page of a full search.
                List<LayoutData> rows = com.evrovan.groupwenwen.model.layoutdata.SearchResult.convertSearchResultData(
                        firstPage && !topicOnly, topicOnly, data.getTopicList(), data.getContentList(),
                        data.getTopicGatherList(), word, firstPage);
                List<?> page = topicOnly ? data.getTopicList() : data.getContentList();
                // More pages need both an anchor and a full page: 10 items with an anchor means
                // more, 7 items means the end. Topic mode counts topics, and the full search
                // counts content.
                boolean hasMore = !TextUtils.isEmpty(anchor) && page != null && page.size() >= PAGE_SIZE;
                view.showSearchResults(rows, !firstPage, hasMore, hasMore);
            }

            @Override
            public void onRequestError(int code, String error) {
                // Errors only show a message; the anchor is untouched, so a retry asks for the
                // same page.
                view.showMessage(error);
            }

            @Override
            public void onError(Throwable throwable) {
                view.showMessage("网络连接失败");
            }
        });
    }

    @Override
    public void search(String query, boolean restart) {
        // A new query or a restart starts from the first page; the same query without restart
        // continues from the saved anchor, i.e. the next page.
        if (restart || !TextUtils.equals(this.query, query)) {
            anchor = null;
        }
        this.query = query;
        load(anchor, restart);
    }

    @Override
    public List<String> getHistory() {
        return history;
    }

    private <T> Observable<T> schedule(Observable<T> request) {
        return request.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<T>bindUntilEvent(ActivityEvent.DESTROY));
    }
}
