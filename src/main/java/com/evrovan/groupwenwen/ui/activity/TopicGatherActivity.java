/*
 * Shows a topic gather: a header with its info, a blurred background picture and a paged list of
 * tags, with a title bar that fades in as the list scrolls. The presenter type comes from
 * getPresenterType. It is fetched in initPresenter and asked to refresh on create and on each
 * pull, and to load further pages on demand. The presenter reports back through showTopicGather,
 * showTags and showLoading. noMoreData, set from each page, decides whether load-more sends
 * another request. An event-bus subscription updates a topic's follow status in the list.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.model.distinct.NewTagInfo;
import com.ralrorex.model.distinct.TopicGatherData;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.mvp.contract.TopicGatherContract;
import com.evrovan.groupwenwen.mvp.presenter.TopicGatherPresenterImpl;
import com.evrovan.groupwenwen.ui.adapter.TopicGatherAdapter;
import com.evrovan.groupwenwen.view.TopicGatherItemDecoration;
import com.evrovan.groupwenwen.view.xrecyclerview.LoadingFooter;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;
import com.evrovan.groupwenwen.view.xrecyclerview.XRecyclerView;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopicGatherActivity extends BaseActivity implements TopicGatherContract.TopicGatherView {
    public ImageView bgImage;
    private TopicGatherAdapter adapter;
    private String gatherId;
    private TopicGatherContract.TopicGatherPresenter presenter4;
    public PullToRefreshRecyclerView refreshView;
    /**
     * True after a page comes back empty or null; a later non-empty page resets it.
     */
    private boolean noMoreData;
    public FrameLayout titleBg;
    public TextView titleView;
    public FrameLayout titleArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_gather);
        // Views and the adapter must exist before the first refresh, because its results go
        // straight into them.
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        gatherId = getIntent().getStringExtra("key_gather_id");
        presenter4 = (TopicGatherContract.TopicGatherPresenter) getPresenter();
        presenter4.refreshTopicGather(gatherId);
    }

    @Override
    protected Class getPresenterType() {
        return TopicGatherPresenterImpl.class;
    }

    private void initViews() {
        refreshView = (PullToRefreshRecyclerView) findViewById(R.id.ptr_recyclerview);
        titleArea = (FrameLayout) findViewById(R.id.fl_title_area);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        titleBg = (FrameLayout) findViewById(R.id.fl_title_bg);
        // The title background starts fully transparent and is faded in by the scroll listener.
        titleBg.setAlpha(0.0f);

        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        refreshView.getFooterLoadingView().setState(LoadingFooter.State.Normal);
        refreshView.setOnRefreshListener(new PullToRefreshRecyclerView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                presenter4.refreshTopicGather(gatherId);
            }

            @Override
            public void onLoadMore(LoadingFooter footer) {
                // Once the end is reached, load-more only shows the end state and sends no
                // request.
                if (noMoreData) {
                    footer.setState(LoadingFooter.State.TheEnd);
                } else {
                    footer.setState(LoadingFooter.State.Loading);
                    presenter4.loadTopicGather(gatherId);
                }
            }
        });
        adapter = new TopicGatherAdapter();
        final XRecyclerView recyclerview = (XRecyclerView) refreshView.getRefreshableView();
        recyclerview.addItemDecoration(new TopicGatherItemDecoration(PhoneUtil.dpToPx(TopicGatherActivity.this, 25.0f)));
        recyclerview.setAdapter(adapter);

        // Fade range in pixels: 126dp minus 45dp, which is 81dp, or 243px at a density of 3.
        final int flexibleRange = getResources().getDimensionPixelSize(R.dimen.length_126dp) -
                getResources().getDimensionPixelSize(R.dimen.length_45dp);//滑动渐变范围

        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Alpha is the scroll offset over the fade range, capped at 1; for example, a
                // 120px offset over 243px gives about 0.49.
                float changeAlpha = (float) recyclerView.computeVerticalScrollOffset() / flexibleRange;
                changeAlpha = changeAlpha > 1 ? 1 : changeAlpha;
                titleBg.setAlpha(changeAlpha);
            }

        });
        // Turning off change animations lets follow-status updates redraw rows in place without
        // the default change animation.
        RecyclerView.ItemAnimator itemAnimator = recyclerview.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

    }

    @Override
    public void showTopicGather(TopicGatherData result) {
        // A null result is ignored; otherwise getData() is read for the adapter, the title and the
        // background.
        if (result != null) {
            adapter.setTopicGatherInfo(result.getData());
            titleView.setText(result.getData().getTitle());
            // Blur radius 25 with sampling 8, applied with center-crop before the image is set on
            // bgImage.
            BlurTransformation blurTransformation = new BlurTransformation(25, 8);
            Glide.with(context)
                    .load(result.getData().getPic())
                    .apply(new RequestOptions().transform(blurTransformation).centerCrop())
                    .into(bgImage);
        }
    }

    @Override
    public void showTags(List<NewTagInfo> tags) {
        // An empty or null page marks the end; a non-empty page is appended to the adapter.
        if (tags == null || tags.size() == 0) {
            noMoreData = true;
        } else {
            noMoreData = false;
            adapter.appendTopics(tags);
        }
    }

    @Override
    public void showLoading() {
        // Ends the pull-to-refresh indicator; the null check covers calls made before initViews.
        if (refreshView != null)
            refreshView.onRefreshComplete();
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread because the handler updates the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopicStatusChange(Event.TopicStatusChangedEvent event) {
        adapter.updateFollowStatus(event.mTopicId);
    }
}
