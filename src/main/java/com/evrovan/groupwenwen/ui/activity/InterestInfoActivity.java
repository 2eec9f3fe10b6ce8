/*
 * Shows the detail page of the interest whose id arrives as the "cid" extra. The page has a header
 * with icon, name, description and member and topic counts, three user grids (admins, experts,
 * fame rank), the child tags, and an exit button. initPresenter reads cid, shows the loading
 * dialog and wires the views and adapters. Each onResume reloads the data with
 * HttpExecutor.getTagDetail, and bindData fills the views on the main thread. The tagInfo kept by
 * bindData enables the expert "more" link. Exiting asks for confirmation, then calls
 * unfollowCategory and hides the button on success.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.ralrorex.image.view.SoGoImageView;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TagInfoResult;
import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.FormatUtil;
import com.ralrorex.util.ToastUtils;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.statistics.SGPerformanceHelper;
import com.evrovan.groupwenwen.ui.adapter.InterestInfoUserListAdapter;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.evrovan.groupwenwen.view.interest.HotSubInterestRecView;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 兴趣资料
 */
@Deprecated
public class InterestInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null when the intent lacks the extra. It is still used in requests and in analytics event
     * names.
     */
    private String cid;

    private TextView cnameView;
    private TextView descView;
    private SoGoImageView portraitView;
    private TextView followNumView;
    private TextView datalistNumView;
    private RecyclerView userRecyclerView;
    private InterestInfoUserListAdapter adminAdapter;
    private RecyclerView expertRecyclerView;
    private InterestInfoUserListAdapter expertAdapter;
    private RecyclerView rankRecyclerView;
    private InterestInfoUserListAdapter rankAdapter;
    private HotSubInterestRecView childTagList;
    private TextView exitButton;
    /**
     * Null until the first successful load, so the expert "more" click does nothing before then.
     */
    private NewTagInfo tagInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_info);
        // Starts the performance measurement under this tag. It is unbound when the data arrives
        // and again in onDestroy.
        SGPerformanceHelper.bindTag(this, "LDInterestsInfo");
        initPresenter();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so coming back from the expert or rank lists
        // refreshes the counts and the exit button.
        loadTagInfo();
        // The event id is built from cid; a null cid gives "null_like_more_pv" through string
        // concatenation.
        MobclickAgent.onEvent(context, cid + "_like_more_pv");
    }

    private void initPresenter() {
        Intent data = getIntent();
        if (data != null) {
            cid = data.getStringExtra("cid");
        }
        // The loading dialog is shown once here and dismissed in either callback of loadTagInfo.
        showLoadingDialog();
        ((TextView) findViewById(com.evrovan.luedong.R.id.tv_title)).setText("兴趣资料");
        portraitView = (SoGoImageView) findViewById(R.id.interest_detail_portrait);
        cnameView = (TextView) findViewById(R.id.interest_detail_cname);
        descView = (TextView) findViewById(R.id.interest_detail_desc);
        followNumView = (TextView) findViewById(R.id.interest_detail_follow_num);
        datalistNumView = (TextView) findViewById(R.id.interest_detail_datalist_num);
        userRecyclerView = (RecyclerView) findViewById(R.id.interest_detail_role_users);
        // Each of the three user grids has five columns. Each adapter gets its own int argument
        // (1, 2 or 3) alongside the shared context.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 5);
        userRecyclerView.setLayoutManager(manager);
        adminAdapter = new InterestInfoUserListAdapter(context, 1);
        userRecyclerView.setAdapter(adminAdapter);

        expertRecyclerView = (RecyclerView) findViewById(R.id.interest_detail_expert_users);
        FullyGridLayoutManager expertManager = new FullyGridLayoutManager(context, 5);
        expertRecyclerView.setLayoutManager(expertManager);
        expertAdapter =  new InterestInfoUserListAdapter(context, 2);
        expertRecyclerView.setAdapter(expertAdapter);

        rankRecyclerView = (RecyclerView) findViewById(R.id.interest_detail_rank_users);
        FullyGridLayoutManager rankManager = new FullyGridLayoutManager(context, 5);
        rankRecyclerView.setLayoutManager(rankManager);
        rankAdapter =  new InterestInfoUserListAdapter(context, 3);
        rankRecyclerView.setAdapter(rankAdapter);

        childTagList = (HotSubInterestRecView) findViewById(R.id.hot_child_list);
        childTagList.setTitle("全部小兴趣");
        childTagList.setTitleColor(ColorUtil.getColor(context, R.color.color_black2));

        exitButton = (TextView) findViewById(R.id.interest_detail_exit);
        exitButton.setOnClickListener(this);
    }

    private void bindClickListeners() {
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.interest_detail_expert_more).setOnClickListener(this);
        findViewById(R.id.interest_detail_rank_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                onBackPressed();
                break;
            case R.id.interest_detail_expert_more:
                // Needs the loaded tag's name and id, so taps before the first load are ignored.
                if (tagInfo != null) {
                    Intent expert = new Intent(context, ExpertListActivity.class);
                    expert.putExtra("cname", tagInfo.getTag_name());
                    expert.putExtra("cid", tagInfo.getTag_id());
                    context.startActivity(expert);
                }
                break;
            case R.id.interest_detail_rank_more:
                // Only cid is needed here, so this link works even before the detail has loaded.
                if (cid != null) {
                    Intent rank = new Intent(context, UserRankActivity.class);
                    rank.putExtra("cid", cid);
                    context.startActivity(rank);
                    MobclickAgent.onEvent(context, cid + "_like_more_big_more_click");
                }
                break;
            case R.id.interest_detail_exit:
                // The confirm action runs exitInterest. The returned dialog's positive button is
                // relabeled. The event below fires when the dialog opens, whether or not the user
                // confirms.
                DialogUtils.createSimpleDialog(context, null, "确定要退出兴趣吗？", new DialogUtils.OnPositiveClickListenerInterface() {
                    @Override
                    public void onClick() {
                        exitInterest();
                    }
                }, null).positiveButton.setText("确定");
                MobclickAgent.onEvent(context, cid + "_like_more_exit_click");
                break;
        }
    }

    private void exitInterest() {
        // Both callbacks post their UI work through Worker.postOnMainThread before touching views
        // or showing toasts.
        HttpExecutor.unfollowCategory(context, cid, new HttpRequestCallBack<BaseData>() {
            @Override
            public void onSuccess(final BaseData result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // errno 0 means the unfollow succeeded and the button is hidden. Any other
                        // value shows the server's errmsg and leaves the button visible for
                        // another try.
                        if (result.getResult().getErrno() == 0) {
                            exitButton.setVisibility(View.GONE);
                            ToastUtils.showToast(context, "退出成功");
                        } else {
                            ToastUtils.showToast(context, result.getResult().getErrmsg());
                        }
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(context, getResources().getString(R.string.server_error_please_try_later));
                    }
                });
            }
        });
    }

    private void loadTagInfo() {
        HttpExecutor.getTagDetail(context, cid, true, new HttpRequestCallBack<TagInfoResult>() {
            @Override
            public void onSuccess(TagInfoResult data) {
                showTagInfo((TagInfoResult) data);
            }

            public void showTagInfo(final TagInfoResult result) {
                // The performance tag is unbound when data arrives. endDrawTimingOf runs after
                // bindData, so the timing covers drawing the loaded content.
                SGPerformanceHelper.unbindTagOf(InterestInfoActivity.this);
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        bindData(result);
                        SGPerformanceHelper.endDrawTimingOf(InterestInfoActivity.this);
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                });
            }
        });
    }

    private void bindData(TagInfoResult data) {
        // A null result or payload leaves the page untouched, though the loading dialog is already
        // gone by then.
        if (data != null && data.getData() != null) {
            this.tagInfo = data.getData().getTagInfo();
            findViewById(R.id.content_view).setVisibility(View.VISIBLE);
            portraitView.loadUrl(tagInfo.getIcon());
            cnameView.setText(tagInfo.getTag_name());
            descView.setText(tagInfo.getDesc());
            ((TextView) findViewById(R.id.interest_detail_admin_text)).setText(tagInfo.getTag_name() + "执事");
            String follow = "成员 " + FormatUtil.formatCount(tagInfo.getFollowedNum());
            SpannableString followSpannable = new SpannableString(follow);
            // The orange span starts after the three-character prefix (two characters plus a
            // space) and runs to the end, so only the formatted count is colored.
            followSpannable.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_orange)), "成员 ".length(), follow.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            followNumView.setText(followSpannable);
            String datalist = "主题 " + FormatUtil.formatCount(tagInfo.getContentNum());
            SpannableString datalistSpannable = new SpannableString(datalist);
            datalistSpannable.setSpan(new ForegroundColorSpan(ColorUtil.getColor(context, R.color.color_orange)), "主题 ".length(), datalist.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            datalistNumView.setText(datalistSpannable);
            findViewById(R.id.ll_interest_info).setVisibility(View.VISIBLE);

            // An empty or missing admin list hides lay_more_child_category instead of filling the
            // admin grid.
            if (data.getData().getAdminList() != null && data.getData().getAdminList().size() > 0) {
                adminAdapter.setUsers(data.getData().getAdminList());
            } else {
                findViewById(R.id.lay_more_child_category).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.interest_detail_expert_text)).setText(data.getData().getTagInfo().getTag_name() + "大神");
            if (data.getData().getExpertList() != null && data.getData().getExpertList().size() > 0) {
                expertAdapter.setUsers(data.getData().getExpertList());
            } else {
                findViewById(R.id.lay_more_expert).setVisibility(View.GONE);
            }

            if (data.getData().getFameRank() != null && data.getData().getFameRank().size() > 0) {
                rankAdapter.setUsers(data.getData().getFameRank());
            } else {
                findViewById(R.id.lay_more_rank).setVisibility(View.GONE);
            }
            // Only a value of exactly 1 shows the exit button. Because this is re-evaluated on
            // every load, the button follows the server's follow state.
            if (tagInfo.getIsCurUserFollow() == 1) {
                exitButton.setVisibility(View.VISIBLE);
            } else {
                exitButton.setVisibility(View.GONE);
            }
            // Child tags are passed with the parent tag's id and name from this same payload.
            childTagList.setRecommendTags(this.tagInfo.getTag_id(), this.tagInfo.getTag_name(), data.getData().getChildTagList());
        }
    }

    @Override
    protected void onDestroy() {
        // The performance tag is released before the base class tears down, even if no data ever
        // arrived.
        SGPerformanceHelper.unbindTag(this);
        super.onDestroy();
    }

}
