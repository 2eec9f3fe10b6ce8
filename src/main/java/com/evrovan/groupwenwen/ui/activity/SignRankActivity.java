/*
 * Shows a sign-in ranking for the cid passed in the launching Intent. The first load runs at the
 * end of setup, and each pull-to-refresh runs it again. Both go through getTagSigninList, whose
 * callbacks post their UI work through Worker.postOnMainThread. A non-empty list attaches the
 * header, fills SignRankAdapter and shows the current user's own row; an empty one shows the empty
 * view instead. The loading dialog shown during setup is dismissed by whichever callback arrives
 * first.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.AppUserRank;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewUser;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.manager.UserManager;
import com.evrovan.groupwenwen.ui.adapter.SignRankAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;

public class SignRankActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshRecyclerView rankRefreshView;//签到排行
    private SignRankAdapter rankAdapter;
    private View headerView;
    /**
     * Stays null when the Intent has no cid extra, and is then sent to the request as null.
     */
    private String cid = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }
    private void initPresenter() {
        setContentView(R.layout.activity_sign_userrank);
        Intent intent = getIntent();
        if(intent != null) {
            cid = intent.getStringExtra("cid");
        }
        ((TextView) findViewById(com.evrovan.luedong.R.id.tv_title)).setText("签到排行");
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        // The dialog stays up until the first success or error callback dismisses it.
        showLoadingDialog();
        rankRefreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_app_user_rank);
        rankAdapter = new SignRankAdapter(context);
        ((XRecyclerView) rankRefreshView.getRefreshableView()).setAdapter(rankAdapter);
        // Inflated against the list so it gets fitting layout params, but not attached yet; it is
        // added only when a non-empty ranking arrives.
        headerView = LayoutInflater.from(context).inflate(
                R.layout.layout_sign_rank_header, (ViewGroup) rankRefreshView.getRefreshableView(), false);
        rankRefreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadRankData();
            }

            // Load-more does nothing, so the whole ranking comes from each refresh.
            @Override
            public void onLoadMore(LoadingFooter loadingFooter) {

            }

        });
        loadRankData();
    }

    private void loadRankData() {
        HttpExecutor.getTagSigninList(context, cid, true, new HttpRequestCallBack<AppUserRank>() {
            @Override
            public void onSuccess(AppUserRank result) {
                AppUserRank rankResult = (AppUserRank)result;
                updateRankList(rankResult);
            }

            @Override
            public void onError(IOException e) {
                // On failure the spinner and the dialog are stopped and the adapter is notified
                // again, so rows from an earlier load stay on screen.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        rankRefreshView.onRefreshComplete();
                        dismissLoading();
                        rankAdapter.notifyDataSetChanged();
                    }
                });
            }

            public void updateRankList(final AppUserRank rankResult) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        rankRefreshView.onRefreshComplete();
                        // getData() is used without a null check. Only the rank list itself may be
                        // null or empty, and either case takes the empty branch.
                        if (rankResult.getData().getRankList() != null && rankResult.getData().getRankList().size() > 0) {
                            ((XRecyclerView) rankRefreshView.getRefreshableView()).addHeaderView(headerView);
                            rankAdapter.updateUsers(rankResult.getData().getRankList());
                            showMyRank(rankResult.getData().getCurSign());
                        } else {
                            //空页面
                            rankRefreshView.showEmptyView(getString(R.string.answer_quickly), R.drawable.empty_no_rank_user);
                            rankAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }

    private void showMyRank(NewUser curSign) {
        // Guests, and responses without a current-user entry, hide the own-rank row instead of
        // filling it.
        if (UserManager.getInstance().isGuest() || curSign == null) {
            SGLog.logMessage("2myrank = null || myrank size = 0");
            findViewById(com.evrovan.luedong.R.id.lay_my_rank).setVisibility(View.GONE);
            return;
        }

        findViewById(com.evrovan.luedong.R.id.lay_my_rank).setVisibility(View.VISIBLE);
        TextView rankView = (TextView) findViewById(com.evrovan.luedong.R.id.my_rank_no);
        SoGoImageView headImg = (SoGoImageView) findViewById(com.evrovan.luedong.R.id.my_rank_head);
        TextView rankNickname = (TextView) findViewById(com.evrovan.luedong.R.id.my_rank_nickname);
        TextView rankPraiseNum = (TextView) findViewById(com.evrovan.luedong.R.id.my_rank_praise_num);

        // A rank of -1 means the user is not listed and shows the fixed text in a 25dp-wide view.
        // Any other rank, say 7, shows "7" in a 51.5dp-wide view, each width converted to pixels
        // by PhoneUtil.dpToPx.
        if (curSign.getSigninRank() != -1) {
            rankView.setText(curSign.getSigninRank() + "");
            rankView.getLayoutParams().width = PhoneUtil.dpToPx(context, 51.5f);
        } else {
            rankView.setText("未上榜");
            rankView.getLayoutParams().width = PhoneUtil.dpToPx(context, 25f);
        }

        headImg.loadUrl(curSign.getPortraitUrl());
        // trim() needs a non-null nickname.
        rankNickname.setText(curSign.getNickName().trim());
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener.
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                onBackPressed();
                break;
        }
    }
}
