/*
 * Hosts a ViewPager with a single page, a HomeTopicListFragment given a TopicListPresenter. It
 * also reacts to being shown or hidden and to double-clicks. onCreate retains the instance and
 * builds the fragments array and pager adapter. Because of that, every view that is created again
 * reuses the same page object. Each onViewCreated calls showLoading, which finds the pager in the
 * new rootView and sets the adapter on it. setUserVisibleHint compares the new visibility with the
 * stored isUserVisible. It releases the shared PlayerManager when the tab is hidden, and when the
 * tab is shown it calls onFocused on page 0 and reports a page statistic. onDoubleClick asks the
 * current page to reload.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrorex.exoplayer.PlayerManager;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.app.SGStatisticManager;
import com.evrovan.groupwenwen.mvp.presenter.TopicListPresenter;
import com.evrovan.groupwenwen.ui.help.DoubleClickReceiver;

public class TopicCircleFragment extends BaseFragment implements DoubleClickReceiver {

    private long lastClickTime = 0L;

    /**
     * Remembers the last visibility hint, so a change from visible to hidden can be told apart
     * from repeated false hints.
     */
    private boolean isUserVisible = false;

    private ViewPager viewPager;


    private String[] titles = {"内容"};
    /**
     * A single page, filled in onCreate. getCount returns this array's length, so the pager shows
     * only one page.
     */
    private Fragment[] fragments = new Fragment[1];
    private TopicCirclePagerAdapter pagerAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("TopicCircleFragment", "onCreate: ..." + this);
        super.onCreate(savedInstanceState);
        // Keeps this instance when the activity is recreated, so fragments and pagerAdapter built
        // here stay in use rather than being rebuilt.
        setRetainInstance(true);

        HomeTopicListFragment fragment = new HomeTopicListFragment();
        // The page is built here, once per retained instance, with the presenter argument "1".
        fragment.setPresenter(new TopicListPresenter(getContext(), fragment, "1"));
        fragments[0] = fragment;

        // Uses the child fragment manager, so the pager's pages are nested under this fragment and
        // not the activity.
        pagerAdapter = new TopicCirclePagerAdapter(getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("TopicCircleFragment", "onCreateView: ...mRootView:" + rootView);
        // rootView is assigned here, and setTitleBar, setStatusBarPlaceholder and the later
        // initViewPager all work on this newly inflated view.
        rootView = inflater.inflate(R.layout.fragment_topic_circle, container, false);

        setTitleBar("话题列表");
        setStatusBarPlaceholder();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on each view creation, because a retained fragment gets a new view hierarchy each
        // time and the pager must be found and given the adapter again.
        showLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("TopicCircleFragment", "onResume: ...");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d("TopicCircleFragment", "onPause: ...");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d("TopicCircleFragment", "onDestroyView: ...");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("TopicCircleFragment", "onDestroy: " + this);
    }

    protected void showLoading() {
        initViewPager();
        initData();
    }

    private void initViewPager() {
        Log.d("TopicCircleFragment", "initView: ...."+viewPager+", mCircleAdapter:"+pagerAdapter);
        viewPager = (ViewPager) rootView.findViewById(R.id.topic_pager);
        viewPager.setAdapter(pagerAdapter);
    }

    private void initData() {
    }

    @Override
    public void onDoubleClick() {
        if (pagerAdapter != null && viewPager != null) {
            // getItem returns the stored array element, so this is the live page and not a new
            // instance. Only a ListDataBaseFragment is reloaded.
            Fragment fragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof ListDataBaseFragment) {
                ((ListDataBaseFragment) fragment).onReload();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("TopicCircleFragment", "setUserVisibleHint: ..." + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // The player is released only when the tab goes from visible to hidden, not on every false
        // hint.
        if (!isVisibleToUser && isUserVisible) {
            PlayerManager.getInstance().release();
        }
        isUserVisible = isVisibleToUser;

        // The hint can arrive before onCreate, while pagerAdapter is still null, and this check
        // skips the page callback in that case.
        if (isVisibleToUser && pagerAdapter != null) {
            // Page 0 is cast without a type check, so it must be a ListDataBaseFragment.
            ListDataBaseFragment tmp = (ListDataBaseFragment) pagerAdapter.getItem(0);
            tmp.onFocused();
        }

        if (isVisibleToUser) {
            reportTabStatistic();
        }
    }

    private void reportTabStatistic() {
        if (viewPager == null || pagerAdapter == null) {
            return;
        }
        // A current item of 1 reports "LDTopicConent", and any other item reports "LDTopicFollow".
        // With the single page, the current item is 0, so "LDTopicFollow" is reported.
        String page = viewPager.getCurrentItem() == 1 ?
                "LDTopicConent" : "LDTopicFollow";
        SGStatisticManager.reportPage(page, "0");
    }


    class TopicCirclePagerAdapter extends FragmentPagerAdapter {

        public TopicCirclePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the shared, pre-built fragment. The adapter never creates a page itself.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
