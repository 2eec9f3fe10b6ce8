/*
 * Contract a feed presenter drives: it receives each parsed FeedListResult along with pullFromTop
 * and replace flags, and it toggles loading, empty, error and refresh-finished states.
 */
package com.evrovan.groupwenwen.mvp.view;

import com.ralrorex.model.domain.FeedListResult;

public interface FeedListBaseView  extends BaseView {

    /**
     * 展示数据
     */
    void showFeedList(FeedListResult result, boolean pullFromTop, boolean replace);

    /**
     * 显示Loading
     */
    void showLoading() ;

    /**
     * 关闭Loading
     */
    void hideLoading() ;


    /**
     * 显示空界面
     */
    void showEmpty();

    /**
     * 显示异常界面
     */
    void showError();


    /**
     * 隐藏异常界面
     */
    void hideError();

    /**
     * Refresh 结束
     */
    void onRefreshComplete() ;


}
