/*
 * Shows a pager of topic tabs fetched from the server, and can open on the topic whose id arrives
 * in the launch intent. onCreate reads that id, wires up the views and click handlers, then starts
 * a single network request. Its success handler fills topicList, builds the tabs and attaches a
 * TopicPagerAdapter to the ViewPager. setupTabs records selectedIndex while it adds the tabs, and
 * the success handler reads that value afterwards to jump to the requested page.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.domain.TopicSquareData;
import com.ralrorex.model.domain.TopicSquareInfoResult;
import com.ralrorex.model.pretty.Topic;
import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.ToastUtils;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.EventManager;
import com.evrovan.groupwenwen.core.RequestSubscriber;
import com.evrovan.groupwenwen.ui.adapter.TopicPagerAdapter;
import com.evrovan.groupwenwen.util.ActivitySwitchUtil;
import com.evrovan.groupwenwen.view.tabLayout.TabLayout;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TopicSquareActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView searchButton;

    private ViewGroup topTabContainer;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private List<Topic> topicList;
    private TopicPagerAdapter pagerAdapter;

    /**
     * Id of the topic to open first. It stays null when the intent has no "extra_id", and then the
     * pager stays on its first page.
     */
    private String topicId;
    /**
     * Position of topicId within topicList, set by setupTabs. A value of -1 means no topic
     * matched, so the default first page is kept.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_square);

        initPresenter();
        initViews();
        bindListeners();
        initData();
    }

    private void initPresenter() {
        Intent intent = getIntent();
        if(intent != null) {
            topicId = intent.getStringExtra("extra_id");
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        titleView.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        topTabContainer = (ViewGroup) findViewById(R.id.rlyt_top_tab);
        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Hidden until topics load. INVISIBLE keeps its space in the layout, and it stays hidden
        // if the server returns no topics.
        topTabContainer.setVisibility(View.INVISIBLE);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivitySwitchUtil.openSearch(context);
            }
        });

        // Tapping the toolbar title only posts a scroll-to-top event through EventManager, and
        // whichever component listens for it does the scrolling.
        findViewById(R.id.include_toolbar).findViewById(com.evrovan.luedong.R.id.tv_title)
                .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.getInstance().sendTopicSquareScrollTopEvent();
            }
        });
    }

    private void initData() {
        titleView.setText("话题广场");
        // The loading dialog is dismissed on every callback path below: success, request error and
        // stream error.
        showLoadingDialog();
        loadTopicSquare();
    }

    private void loadTopicSquare() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // bindTopicSquare can touch views directly.
        RetrofitClient.getInstance().getRequestService().getTopicSquareInfo()
                .subscribeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestSubscriber(getApplicationContext()) {
                    @Override
                    public void onRequestSuccess(Object o) {
                        bindTopicSquare((TopicSquareInfoResult) o);
                    }

                    @Override
                    public void onRequestError(int code, String msg) {
                        // Both failure callbacks do the same thing: they hide the dialog and show
                        // the no-connection toast, and the tab bar stays hidden.
                        dismissLoading();
                        ToastUtils.showResourceToastSafely(TopicSquareActivity.this.context, R.string.passport_string_content_net_no_conn);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoading();
                        ToastUtils.showResourceToastSafely(TopicSquareActivity.this.context, R.string.passport_string_content_net_no_conn);
                    }

                    public void bindTopicSquare(TopicSquareInfoResult result) {
                        dismissLoading();
                        final TopicSquareData data = result.getData();
                        // A null payload or an empty top-tag list leaves the screen with only the
                        // toolbar, because nothing below runs.
                        if(data == null
                                || data.getTopTagList() == null
                                || data.getTopTagList().size() <= 0) { // 无数据

                        } else { // 有数据
                            topicList = data.getTopTagList();
                            // Must run before the selectedIndex check below, because setupTabs is
                            // what assigns selectedIndex.
                            setupTabs();
                            topTabContainer.setVisibility(View.VISIBLE);
                            ArrayList<Topic> hotTopic = data.getFirstTagList();
                            // The adapter gets the full topic list plus the separate first-tag
                            // list from the same response.
                            pagerAdapter = new TopicPagerAdapter(TopicSquareActivity.this.context, getSupportFragmentManager(), topicList, hotTopic);
                            viewPager.setAdapter(pagerAdapter);
                            tabLayout.setTabMode(0);
                            tabLayout.setTabGravity(1);
                            tabLayout.setupWithViewPager(viewPager);
                            // Example: with topicId "t2" and topics [t1, t2, t3], setupTabs sets
                            // selectedIndex to 1, so the pager moves to the second page after
                            // binding.
                            if(!TextUtils.isEmpty(topicId) && selectedIndex != -1) {
                                viewPager.setCurrentItem(selectedIndex);
                            }
                        }
                    }
                });
    }

    private void setupTabs() {
        tabLayout.removeAllTabs();
        for(int i = 0; i < topicList.size(); i++) {
            Topic topic = topicList.get(i);
            // Each match overwrites selectedIndex, so a topicId that appears twice ends at its
            // last position.
            if(topic.getId().equals(topicId)) {
                selectedIndex = i;
            }
            // Only the first tab is added as selected, whatever topicId asks for; the pager jump
            // above handles the requested topic.
            if(i == 0) {
                tabLayout.addTab(tabLayout.newTab().setText(topic.getName()), i, true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(topic.getName()), i, false);
            }
        }
    }
}
