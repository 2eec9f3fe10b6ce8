/*
 * Shows a ranking of users and, for signed-in users, their own rank row. The rank type and an
 * optional category come from the fragment arguments. The list is filled by
 * HttpExecutor.getFameRank, and each callback posts its view work to the main thread through
 * Worker. initPresenter must build the list, the adapter and the top-three header before
 * showLoading sends the first request, because those callbacks use them. Pull-down refresh sends
 * the same request again, load-more does nothing, and a title bar tap jumps to the top.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.AppUserRank;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.activity.MyBaseTabActivity;
import com.evrovan.groupwenwen.ui.adapter.AppUserRankAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class UserRankFragment extends BaseFragment implements MyBaseTabActivity.OnTitleBarOnClickListener {
    private PullToRefreshRecyclerView refreshLayout;
    private AppUserRankAdapter adapter;
    /**
     * Replaced in onCreateView by the "type" argument; Bundle.getInt gives 0 when the key is
     * absent. It picks the adapter's mode and the analytics event in onResume.
     */
    private int rankType = -1;
    /**
     * Stays null unless the arguments contain "cid".
     */
    private String categoryId = null;

    /**
     * Inflated once in initPresenter. It is given to the adapter, and each response with more than
     * zero entries also adds it to the list as a header.
     */
    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // onCreateView assumes the arguments are set; a null bundle throws here.
        rankType = getArguments().getInt("type");
        if (getArguments().containsKey("cid")) {
            categoryId = getArguments().getString("cid");
        }
        rootView = inflater.inflate(R.layout.fragment_userrank, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: showLoading's callbacks use refreshLayout and adapter, which
        // initPresenter creates.
        initPresenter();
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the page resumes it logs a page-view event for type -1 or type 1; any other
        // type logs nothing.
        if (rankType == -1) {
            MobclickAgent.onEvent(context, "big_ranking_week_pv");
        } else if (rankType == 1) {
            MobclickAgent.onEvent(context, "big_ranking_total_pv");
        }
    }

    private void initPresenter() {
        showError();

        refreshLayout = (PullToRefreshRecyclerView) rootView.findViewById(R.id.ptr_app_user_rank);
        adapter = new AppUserRankAdapter(context, rankType);
        XRecyclerView recyclerView = (XRecyclerView) refreshLayout.getRefreshableView();
        recyclerView.setAdapter(adapter);
        // The header is inflated against the list so its layout params resolve, but it is not
        // attached here.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_user_rank_item_for_top3, (ViewGroup) refreshLayout.getRefreshableView(), false);
        adapter.setHeaderView(headerView);
        refreshLayout.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends the whole request again; no paging state is kept.
                showLoading();
            }

            @Override
            public void onLoadMore(LoadingFooter bottom) {
            }
        });
    }

    private void showLoading() {
        HttpExecutor.getFameRank(context, rankType, categoryId, true, new HttpRequestCallBack<AppUserRank>() {
            @Override
            public void onSuccess(AppUserRank baseData) {
                handleRankData(baseData);
            }

            @Override
            public void onError(IOException e) {
                // The HTTP callbacks may arrive off the main thread, so all view work is posted.
                // On failure the refresh indicator stops and the adapter redraws whatever it
                // already holds.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.onRefreshComplete();
                        hideError();
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            // Runs on the main thread after the post. It handles three cases: no entries, one to
            // three entries, and more than three.
            public void handleRankData(final AppUserRank rankData) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        hideError();
                        refreshLayout.onRefreshComplete();
                        // A null or empty list shows the empty view and returns early, so neither
                        // the header nor the user's own rank row is shown.
                        if (rankData.getData().getRankList() == null || rankData.getData().getRankList().size() <= 0) {
                            refreshLayout.showEmptyView(context.getString(R.string.answer_quickly), R.drawable.empty_no_rank_user);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                        // With one to three entries the empty message is shown but the code goes
                        // on. For example, two entries show both the message and the list with its
                        // header.
                        if (rankData.getData().getRankList().size() <= 3) {
                            refreshLayout.showEmptyView("这里的榜单有点冷清", R.color.transparent);
                        }
                        XRecyclerView recyclerView = (XRecyclerView) refreshLayout.getRefreshableView();
                        recyclerView.addHeaderView(headerView);

                        adapter.updateUsers(rankData.getData().getRankList());
                        // The user's own rank comes in the same response as the list.
                        showMyRank(rankData.getData().getCurUserRank());
                    }
                });
            }

        });
    }

    /**
     * Returns early for guests or a null user, leaving the my-rank row as the layout has it.
     */
    private void showMyRank(NewUser user) {
        if (UserManager.getInstance().isGuest()
                || (user == null)) {
            SGLog.logMessage("2myrank = null || myrank size = 0");
            return;
        }

        rootView.findViewById(com.evrovan.luedong.R.id.lay_my_rank).setVisibility(View.VISIBLE);

        TextView rankTv = (TextView) rootView.findViewById(com.evrovan.luedong.R.id.my_rank_no);
        SoGoImageView headIv = (SoGoImageView) rootView.findViewById(com.evrovan.luedong.R.id.my_rank_head);
        TextView nickname = (TextView) rootView.findViewById(com.evrovan.luedong.R.id.my_rank_nickname);
        TextView answerTv = (TextView) rootView.findViewById(R.id.my_rank_answer_num);
        TextView praiseTv = (TextView) rootView.findViewById(com.evrovan.luedong.R.id.my_rank_praise_num);

        // -1 marks a user without a rank. The cell then shows a text label at a 25dp width instead
        // of the number at 45.5dp.
        if (user.getSigninRank() != -1) {
            rankTv.setText(String.valueOf(user.getSigninRank()));
            ViewGroup.LayoutParams rankLp = rankTv.getLayoutParams();
            rankLp.width = PhoneUtil.dpToPx(context, 45.5f);
        } else {
            rankTv.setText("未上榜");
            ViewGroup.LayoutParams rankLp = rankTv.getLayoutParams();
            rankLp.width = PhoneUtil.dpToPx(context, 25.0f);
        }

        headIv.loadUrl(user.getPortraitUrl());
        nickname.setText(user.getNickName().trim());
        // The praise count is formatted by FormatUtil before it is shown.
        praiseTv.setText(String.valueOf(FormatUtil.formatCount(user.getRecvPraiseNum())));
    }

    /**
     * Jumps to the first item with no offset and no animation. The list's layout manager must be a
     * LinearLayoutManager, or the cast fails.
     */
    @Override
    public void onTitleBarClick() {
        if (refreshLayout != null) {
            XRecyclerView recyclerView = (XRecyclerView) refreshLayout.getRefreshableView();
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(0, 0);
        }
    }
}
