/*
 * Shows what the user follows as three tabs, questions, votes and PK, in the ViewPager from
 * MyBaseTabActivity. The order in fragments matches titles, and the adapter serves both by
 * position. A page change makes the chosen fragment the title bar click listener. The back button
 * finishes the activity.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovan.groupwenwen.ui.fragment.MyDetailItemFragment;
import com.evrovan.groupwenwen.ui.fragment.MyFollowPKFragment;
import com.evrovan.groupwenwen.ui.fragment.MyFollowQuestionFragment;
import com.evrovan.groupwenwen.ui.fragment.MyFollowVoteFragment;

import java.util.ArrayList;

/**
 *         我的关注
 */

public class FollowActivity extends MyBaseTabActivity implements ViewPager.OnPageChangeListener {

    private MyDetailItemFragment questionFragment;
    private MyDetailItemFragment voteFragment;
    private MyDetailItemFragment pkFragment;

    /**
     * Position 0 is questions, 1 votes and 2 PK, matching titles and the cases in onPageSelected.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected String[] titles = {"问题", "投票", "PK"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        titleView.setText("关注");

        questionFragment = new MyFollowQuestionFragment();
        voteFragment = new MyFollowVoteFragment();
        pkFragment = new MyFollowPKFragment();

        fragments.add(questionFragment);
        fragments.add(voteFragment);
        fragments.add(pkFragment);

        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        // With a limit of 2 and three pages, every page stays within range of any selected tab, so
        // all three are kept instead of being rebuilt on a tab switch.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int tab) {
        // An index outside 0 to 2 leaves the listener unchanged.
        if (tab == 0) {
            setOnTitleBarClickListener(questionFragment);
        } else if (tab == 1) {
            setOnTitleBarClickListener(voteFragment);
        } else if (tab == 2) {
            setOnTitleBarClickListener(pkFragment);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    /**
     * Item callback that receives a question id and list position; unlike the favorites screen's
     * version it has no type argument.
     */
    public interface OnItemClickListener {
        public void onItemClick(String qid, int position);
    }

    /**
     * Adapter over the outer fragments and titles; its page count is the list size, which is three
     * after initPresenter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
