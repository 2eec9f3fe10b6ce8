package com.evrovan.groupwenwen.mvp.contract;

import com.ralrorex.model.distinct.SearchSuggestData;
import com.evrovan.groupwenwen.mvp.view.BaseView;
import com.evrovan.groupwenwen.ui.holder.LayoutData;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索 MVP 契约类。
 */
public interface SearchContract {

    /**
     * 搜索结果 View 接口。
     */
    interface SearchView extends BaseView {
        /**
         * append is true for a load-more page; the two hasMore flags tell whether more pages exist.
         */
        void showSearchResults(List<LayoutData> list, boolean append, boolean searchListHasMore, boolean topicHasMore);

        void showSuggestions(SearchSuggestData suggestData);

        void showHistory(ArrayList<String> historyList);

        void showMessage(String message);

        void showEmpty();
    }

    /**
     * 搜索 Presenter 接口。
     */
    interface SearchPresenter {
        void deleteHistory(String key);

        void setTopicId(String topicId);

        void loadSuggestions(String query);

        /**
         * currentList is the history the caller already holds, handed over together with the new
         * query.
         */
        void saveHistory(String query, List<String> currentList);

        void moveHistoryToFront(String searchKey);

        void loadHistory();

        /**
         * restart makes search start again from the first page.
         */
        void load(String anchor, boolean restart);

        void search(String query, boolean restart);

        List<String> getHistory();
    }
}
