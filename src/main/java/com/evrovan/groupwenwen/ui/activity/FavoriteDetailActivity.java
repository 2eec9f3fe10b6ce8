/*
 * Shows the user's saved answers and posts as two tabs in the ViewPager supplied by
 * MyBaseTabActivity. The fragments list and titles array share indexes, so page 0 is answers and
 * page 1 is posts. Each page change makes the chosen fragment the title bar click listener and
 * sends a MobclickAgent page-view event. The back button finishes the activity and records its own
 * event.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovan.groupwenwen.ui.fragment.MyDetailItemFragment;
import com.evrovan.groupwenwen.ui.fragment.MyFavoriteAnswerFragment;
import com.evrovan.groupwenwen.ui.fragment.MyFavoritePostFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class FavoriteDetailActivity extends MyBaseTabActivity implements ViewPager.OnPageChangeListener {
    private MyDetailItemFragment answerFragment;
    private MyDetailItemFragment postFragment;

    /**
     * The index order must match titles, because getItem and getPageTitle read both with the same
     * position.
     */
    protected ArrayList<Fragment> fragments = new ArrayList<>();
    protected String[] titles = {"回答", "文章"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    private void initPresenter() {
        titleView.setText("我的收藏");

        answerFragment = new MyFavoriteAnswerFragment();
        postFragment = new MyFavoritePostFragment();

        fragments.add(answerFragment);
        fragments.add(postFragment);

        // Fragments are added before the adapter is set, since getCount reads the list size.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        tabLayout.setViewPager(viewPager);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

                //友盟统计
                MobclickAgent.onEvent(FavoriteDetailActivity.this, "collect_back_click");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) { }

    @Override
    public void onPageSelected(int tab) {
        // Only page changes reach this method; page 0 maps to answers and page 1 to posts.
        if (tab == 0) {
            setOnTitleBarClickListener(answerFragment);

            //回答收藏pv统计
            MobclickAgent.onEvent(context, "collect_answ_pv");

        } else if (tab == 1) {
            setOnTitleBarClickListener(postFragment);

            //帖子收藏pv统计
            MobclickAgent.onEvent(context, "collect_tiezi_pv");
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) { }

    /**
     * Item callback that receives the item type, the question id and the list position.
     */
    public interface OnItemClickListener {
        public void onItemClick(String type, String qid, int position);
    }

    /**
     * Serves pages from the outer fragments list and their labels from the titles array.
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
