/*
 * Shows the user's followed items as three swipeable tabs and picks the starting tab from the
 * launching intent. onCreate reads the start index, binds the views and wires the back button. It
 * also makes a title tap post a scroll-to-top event on the EventBus and reports the page view.
 * Last, it builds the tabs and the pager. setupTabs reads initialIndex and the bound views, so it
 * must stay after the other three calls in onCreate.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrorex.model.distinct.Event;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.ui.adapter.FollowPageAdapter;
import com.evrovan.groupwenwen.view.tabLayout.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MineFollowActivity extends BaseActivity{
    /**
     * Tab titles in display order. A title's position is both its tab index and its page index,
     * and the same list goes to FollowPageAdapter so the pages line up with the tabs.
     */
    private static final List<String> tabTitles = Arrays.asList(
            "话题",
            "用户",
            "问题");
    private ImageView  backButton;
    private TextView titleView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the tab to open first. It stays 0 when there is no intent or no "extra_index"
     * extra. A value outside 0 to 2 means no tab is added as selected in setupTabs.
     */
    private int initialIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_follow);
        initPresenter();
        initViews();
        setListeners();
        setupTabs();
    }
    private void initPresenter() {
        Intent intent = getIntent();
        if (intent != null) {
            initialIndex = intent.getIntExtra("extra_index", 0);
        }
    }
    private void initViews() {
        backButton = (ImageView) findViewById(com.evrovan.luedong.R.id.iv_back);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        titleView.setVisibility(View.VISIBLE);
        tabLayout = (TabLayout) findViewById(R.id.layout_tab);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
    }
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new Event.MineFollowToTopEvent());
            }
        });
        SGStatisticManager.reportPage("LDAttention",null);
    }
    private void setupTabs() {
        titleView.setText("我的关注");
        for (int i = 0; i < tabTitles.size(); i++) {
            String title = tabTitles.get(i);
            // Only the tab whose position equals initialIndex is added as selected. With index 2,
            // for example, the third title starts selected and the other two are added unselected.
            if (i == initialIndex) {
                tabLayout.addTab(tabLayout.newTab().setText(title), i, true);
            } else {
                tabLayout.addTab(tabLayout.newTab().setText(title), i, false);
            }
        }
        FollowPageAdapter adapter = new FollowPageAdapter(context, getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps the pages on either side of the current one alive, so all three
        // fragments stay in memory from any page.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setTabMode(1);
        tabLayout.setupWithViewPager(viewPager);
        // Moves the pager to the requested page after it has its adapter and is linked to the tab
        // layout.
        viewPager.setCurrentItem(initialIndex);
    }

}
