/*
 * Lists a category's child tags in a pull-to-refresh list, in one of two modes picked by the
 * "type" extra: every child tag with a header of tags already joined, or only recommended ones.
 * onResume and each pull-to-refresh call initPresenter, which sends the request for the current
 * mode. Both callbacks post to the main thread, where they dismiss the loading dialog, end the
 * refresh, feed the list adapter and show or hide the error footer. The inner HeadView shows
 * joined tags in a four-column grid with an expand switch. It also listens to the list adapter, so
 * a newly joined tag goes to the front of the header. headAttached is shared by both and records
 * whether the header is in the list.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.ChildListResult;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.RecChildResult;
import com.ralrorex.util.PhoneUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.adapter.ToatalSubInterestAdapter;
import com.evrovan.groupwenwen.ui.adapter.TotalSubInterestHeadAdapter;
import com.evrovan.groupwenwen.view.xrecyclerview.FullyGridLayoutManager;
import com.evrovan.luedong.util.GridSpacingItemDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 全部/推荐小兴趣
 */
public class ToatalSubInterestActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the "cid" extra and sent as the id for both list requests.
     */
    private String categoryId;
    private String categoryName;
    /**
     * Follow list from the latest successful all-tags response; replaced on each load.
     */
    private ArrayList<NewTagInfo> followList;

    private PullToRefreshRecyclerView refreshView;
    private XRecyclerView recyclerView;
    private LoadingFooter loadingFooter;

    private TextView titleView;
    private HeadView headView;

    private ToatalSubInterestAdapter adapter;

    private final int TYPE_ALL = 0;//全部小兴趣
    private final int TYPE_RECOMMEND = 1;//推荐小兴趣

    /**
     * Set from the "type" extra and defaults to TYPE_ALL when the extra is missing; any other
     * value leaves the title blank and makes initPresenter load nothing.
     */
    private int type;
    private boolean loaded = false;
    /**
     * True while headView is added to recyclerView as a header; the callback and HeadView.onAdded
     * both check and set it.
     */
    private boolean headAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_sub_interest);
        initViews();
    }

    private void initViews() {
        // Every success and error callback below dismisses this dialog.
        showLoadingDialog();
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getStringExtra("cid");
            categoryName = intent.getStringExtra("cname");
            type = intent.getIntExtra("type", TYPE_ALL);
        }
        // The title and back-button ids come from the com.evrovan.luedong resource class, not from
        // this app's R.
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        if (type == TYPE_ALL) {
            titleView.setText("全部小兴趣");
        } else if (type == TYPE_RECOMMEND) {
            titleView.setText("小兴趣推荐");
        }
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview_followlist);
        recyclerView = (XRecyclerView) refreshView.getRefreshableView();
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The adapter must exist before HeadView is built, because the HeadView constructor
        // registers itself on this adapter.
        adapter = new ToatalSubInterestAdapter(context);
        recyclerView.setAdapter(adapter);
        // Built after categoryName is read, because its constructor puts categoryName into the
        // header title.
        headView = new HeadView(this);
        loadingFooter = (LoadingFooter) findViewById(R.id.empty_view);
        // Footer is set up as an error placeholder; the error callbacks show it only when the list
        // has no items.
        loadingFooter.setEmptyContent(getResources().getString(R.string.the_signal_interrupts_pull_to_refresh_please), R.drawable.empty_load_error_img);
        loadingFooter.setState(LoadingFooter.State.EmptyData);
        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
        refreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the whole list; onLoadMore is empty, so there is no
                // paging.
                initPresenter();
            }

            @Override
            public void onLoadMore(LoadingFooter footer) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading starts here rather than in onCreate, so the list is fetched on first display and
        // again each time the screen comes back to the front.
        initPresenter();
    }

    public void initPresenter() {
        if (type == TYPE_ALL) {
            loadAllSubInterests();
        } else if (type == TYPE_RECOMMEND) {
            loadRecommend();
        }
    }

    private void loadRecommend() {
        HttpExecutor.getRecommendedTagChildList(context, categoryId, new HttpRequestCallBack<RecChildResult>() {
            @Override
            public void onSuccess(RecChildResult bundle) {
                RecChildResult result = (RecChildResult) bundle;
                handleResult(result);
            }

            // Recommend errors end the loading state and show the error footer if the list is
            // empty.
            @Override
            public void onError(IOException e) {
                // View work is posted to the main thread before any widget is touched.
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        // A failed refresh keeps rows already shown; the error footer appears only
                        // when the list is empty, as on a first load that fails.
                        if (recyclerView.getAdapter().getItemCount() > 0) {
                            loadingFooter.setVisibility(View.GONE);
                        } else {
                            loadingFooter.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            public void handleResult(final RecChildResult result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        // A null result or null data leaves the adapter's old tags in place, but
                        // the footer is still hidden.
                        if (result != null && result.getData() != null) {
                            // The recommended mode has no joined list, so null is passed as the
                            // second list.
                            adapter.setTags(result.getData(), null);
                            adapter.notifyDataSetChanged();
                        }
                        loadingFooter.setVisibility(View.GONE);

                    }
                });
            }
        });
    }

    private void loadAllSubInterests() {
        HttpExecutor.getTagChildList(context, categoryId, true, new HttpRequestCallBack<ChildListResult>() {
            @Override
            public void onSuccess(ChildListResult bundle) {
                ChildListResult result = (ChildListResult) bundle;
                handleResult(result);
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        if (recyclerView.getAdapter().getItemCount() > 0) {
                            loadingFooter.setVisibility(View.GONE);
                        } else {
                            loadingFooter.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            public void handleResult(final ChildListResult result) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        refreshView.onRefreshComplete();
                        if (result != null && result.getData() != null) {
                            followList = result.getData().getFollowList();
                            if (type == TYPE_ALL) {
                                // The header is shown when at least one tag is joined and removed
                                // when the follow list comes back empty or null after being shown.
                                if (followList != null && followList.size() > 0) {
                                    recyclerView.addHeaderView(headView);
                                    headAttached = true;
                                    headView.setData(followList);
                                } else if (headAttached) {
                                    recyclerView.removeHeaderView(headView);
                                    headAttached = false;
                                }
                            }
                            // The child list and follow list are handed to the adapter together
                            // each time.
                            adapter.setTags(result.getData().getChildList(), result.getData().getFollowList());
                            adapter.notifyDataSetChanged();
                        }
                        loadingFooter.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other ids fall through.
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    /**
     * Header row that shows the joined tags in a four-column grid with an expand/collapse switch.
     * It also registers as the list adapter's add listener, so a newly joined tag goes to the
     * front of the grid and attaches the header if it is not yet shown.
     */
    public class HeadView extends LinearLayout implements View.OnClickListener, ToatalSubInterestAdapter.SubInterestAddListener {

        private TextView titleText;
        private LinearLayout switchLayout;
        private ImageView switchImage;
        private RecyclerView recyclerView;
        private ArrayList<NewTagInfo> tags;
        public View rootView;
        private TotalSubInterestHeadAdapter adapter;

        /**
         * Set to true in setData once more than 8 tags arrive; it decides whether the switch is
         * visible.
         */
        private boolean hasMoreTags = false;
        private boolean loaded = false;
        /**
         * Flipped on each switch click; the first click expands.
         */
        private boolean expanded = false;

        public HeadView(Context context) {
            this(context, null);
        }

        public HeadView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public HeadView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews();
        }

        private void initViews() {
            hasMoreTags = false;
            loaded = false;
            // With attachToRoot true, inflate returns this HeadView itself, so rootView is the
            // same view that the activity adds as a header.
            rootView = LayoutInflater.from(context).inflate(R.layout.total_sub_item_head, this, true);
            titleText = (TextView) rootView.findViewById(R.id.total_sub_item_head_text);
            switchLayout = (LinearLayout) rootView.findViewById(R.id.total_sub_item_head_switch);
            switchImage = (ImageView) rootView.findViewById(R.id.total_sub_item_head_switch_img);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.total_sub_item_head_list);
            titleText.setText("我加入的" + categoryName + "小兴趣");
            adapter = new TotalSubInterestHeadAdapter(context);
            recyclerView.setAdapter(adapter);
            FullyGridLayoutManager gridlayoutManager = new FullyGridLayoutManager(context, 4);
            // Four columns with 7.5dp spacing converted to pixels for the current screen.
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(4, PhoneUtil.dpToPx(context, 7.5f), false));
            recyclerView.setLayoutManager(gridlayoutManager);
            switchLayout.setOnClickListener(this);
            // Ties the outer list adapter's add events to onAdded below.
            ToatalSubInterestActivity.this.adapter.setListener(this);
        }

        private void setData(ArrayList<NewTagInfo> data) {
            tags = data;
            // For example, 9 tags make the switch visible, while 8 tags leave it INVISIBLE, which
            // still keeps its space in the layout.
            if (data.size() > 8) {
                hasMoreTags = true;
            }
            if (hasMoreTags) {
                switchLayout.setVisibility(VISIBLE);
            } else {
                switchLayout.setVisibility(INVISIBLE);
            }
            adapter.setTagList(data);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            toggleExpand();
        }

        /**
         * Swaps the switch icon between hide and show and tells the grid adapter to change its
         * expanded state.
         */
        private void toggleExpand() {
            expanded = !expanded;
            if (expanded) {
                switchImage.setImageResource(R.drawable.sub_interest_add_hide);
            } else {
                switchImage.setImageResource(R.drawable.sub_interest_add_show);
            }
            adapter.toggleExpanded();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAdded(NewTagInfo info) {
            // Joining from the recommended list does not change this header.
            if (type == TYPE_RECOMMEND) {
                return;
            }
            if (tags == null) {
                tags = new ArrayList<>();
            }
            // attach this header to the activity's list the first time a tag is joined
            if (!headAttached) {
                ToatalSubInterestActivity.this.recyclerView.addHeaderView(rootView);
                ToatalSubInterestActivity.this.adapter.notifyDataSetChanged();
                headAttached = true;
                // The grid starts fresh from the new tag, dropping any tags kept from an earlier
                // follow list.
                tags.clear();
            }
            // Newest tag goes first.
            tags.add(0, info);
            // The switch appears once the count passes 8, for example when the ninth tag is added.
            if (tags.size() > 8 && switchLayout.getVisibility() == INVISIBLE) {
                switchLayout.setVisibility(VISIBLE);
            }
            adapter.setTagList(tags);
            adapter.notifyDataSetChanged();
        }
    }

}
