/*
 * Base for the second-level screens of the "my" section. It inflates a shared layout holding a
 * pull-to-refresh list and, once the activity exists, stores that list and its inner XRecyclerView
 * in protected fields for subclasses.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceHelper;
import com.evrovan.groupwenwen.ui.activity.MyBaseTabActivity;
import com.evrovan.groupwenwen.view.tabLayout.SogouTabLayout;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

/**
 * 我的 - 二级菜单基类
 * 
 */
public class MyDetailItemFragment extends BaseFragment implements MyBaseTabActivity.OnTitleBarOnClickListener{
    /**
     * Cleared in onPause.
     */
    protected boolean resumed = false;
    protected boolean loaded = false;
    // 正在请求 / 下拉刷新（替换数据）
    protected boolean isLoading = false;
    protected boolean isRefresh = false;
    protected Context context;
    protected PullToRefreshRecyclerView refreshList;
    protected XRecyclerView recyclerView;
    protected String title;
    protected int tabIndex;
    protected SogouTabLayout tabLayout;
    // 内容展示的布局文件
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_base, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The views are looked up here, so refreshList and recyclerView stay null until
        // onActivityCreated, and showTip must not be called before then.
        initPresenter();
    }

    private void initPresenter() {
        context = getActivity();
        refreshList = rootView.findViewById(R.id.ptr_my_base_list);
        // The cast requires the refreshable view of the layout's list to be an XRecyclerView.
        recyclerView =  (XRecyclerView) refreshList.getRefreshableView();
    }
    public void showTip(String str, int mode) {
        refreshList.showTips(str, mode);
    }
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds this fragment's performance tag and drops the context and tab layout references.
        SGPerformanceHelper.unbindTag(this);
        SGLog.logMessage(" MyDetailItemFragment onDestory");
        tabLayout = null;
        context = null;
    }

    @Override
    public void onTitleBarClick() {

    }
}
