/*
 * Shows a two-page ranking screen for one group. It reads the group code from the launching
 * intent, builds two UserRankFragment pages that differ only in their "type" argument, and hosts
 * them in a ViewPager. Page swipes are passed to the custom tab strip so its selection follows the
 * visible page, and the back icon leaves the screen.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.fragment.UserRankFragment;
import com.evrovan.groupwenwen.view.interest.UserRankTabLayout;

import java.util.ArrayList;

public class UserRankActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {

    /**
     * Stays null when there is no intent or it carries no "cid" extra, and that null is then
     * passed unchanged to both pages.
     */
    private String cid;//分组识别码

    private UserRankTabLayout tabLayout;//标题
    protected ViewPager viewPager;//页面容器
    protected ArrayList<Fragment> fragments = new ArrayList<>();//页面
    /**
     * Read by page position, so its order must match the order pages are added to fragments: index
     * 0 is the week page and index 1 the total page.
     */
    protected String[] pageTitles = {"周榜", "总榜"};//标题内容
    private UserRankFragment weekFragment;//周榜
    private UserRankFragment totalFragment;//总榜

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 数据初始化
     */

    private void initPresenter(){
        // 设置布局内容
        setContentView(R.layout.activity_user_rank);
        //接收传入参数
        Intent intent = getIntent();
        if (intent != null) {
            cid = intent.getStringExtra("cid");
        }
        //查找控件
        viewPager = (ViewPager) findViewById(R.id.viewpager_user_rank);
        tabLayout = (UserRankTabLayout) findViewById(R.id.tab_layout);

        //传递参数分发界面
        Bundle userBundle = new Bundle();
        // Type 0 selects the weekly ranking and type 1 the overall one, and both bundles carry the
        // same cid.
        userBundle.putInt("type", 0);
        userBundle.putString("cid", cid);

        Bundle expertBundle = new Bundle();
        expertBundle.putInt("type", 1);
        expertBundle.putString("cid", cid);

        weekFragment = new UserRankFragment();
        totalFragment = new UserRankFragment();

        weekFragment.setArguments(userBundle);
        totalFragment.setArguments(expertBundle);

        // The week page is added first, which makes it position 0, the tab selected by default
        // below.
        fragments.add(weekFragment);
        fragments.add(totalFragment);

        // The adapter is set before the tab layout receives the pager, so the pager already has
        // both pages when setViewPager runs.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);

        tabLayout.setViewPager(viewPager);
        //默认界面周榜
        tabLayout.setCurrentTab(0);

        findViewById(com.evrovan.luedong.R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.evrovan.luedong.R.id.iv_back:
                //返回
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight in step when the user swipes instead of tapping a tab.
        tabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows the fragments list, not pageTitles.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A third fragment without a third title would throw ArrayIndexOutOfBoundsException
            // here.
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }
}
