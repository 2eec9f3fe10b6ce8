/*
 * A bottom tab bar that ties each TabItem's fragment to a child view id, highlights the chosen
 * tab's view and swaps fragments in a container. showFragment selects a tab, adds its fragment on
 * first use, hides the other added fragments and shows the chosen one in a single transaction. The
 * bar starts shifted down by its own height and slides back with showBar. setFragmentDataProvider
 * must run first, since the list starts empty and every tab lookup indexes into it.
 */
package com.evrovan.groupwenwen.ui.tabhost;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.evrovan.groupwenwen.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends ConstraintLayout {

    /**
     * Replaced as a whole by setFragmentDataProvider; list positions are the tab indexes every
     * other method uses.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    /**
     * 记录当前被选中的Fragment
     */
    private int selectedTab = 0;
    private OnClickListener viewClickListener;
    /**
     * Placeholder until the task posted in onFinishInflate stores the measured height.
     */
    private int navHeight = 150;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public BottomNavigationView(Context context) {
        super(context);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFragmentDataProvider(FragmentDataProvider provider) {
        tabItems = provider.getTabItems();
    }

    /**
     * The index must lie inside the provider's list or get throws IndexOutOfBoundsException; the
     * fragment returned is null after clearFragments.
     */
    public Fragment selectFragment(int index) {
        Fragment fragment = tabItems.get(index).fragment;
        selectedTab = index;
        setSelctedTab(selectedTab);

        return fragment;
    }

    /**
     * 清空添加到FragmentManager里Fragment的引用关系
     */
    public void clearFragments () {
        // Only drops the references and the added flag; the fragments stay in any FragmentManager
        // they were added to.
        for (TabItem tab : tabItems) {
            tab.added = false;
            tab.fragment = null;
        }
    }

    /**
     * 传入同一个ClickListener给所有TabView
     *
     * @param viewClickListener 所有TabView的ClickListener
     */
    public void setViewOnClickListener(OnClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
        for (int i = 0; i < tabItems.size(); i++) {
            // findViewById searches this bar's own subtree, so each viewId must name one of its
            // children.
            findViewById(tabItems.get(i).viewId).setOnClickListener(viewClickListener);
        }
    }

    public boolean isEmpty() {
        return tabItems.size() == 0;
    }

    public void setSelctedTab(int selectedTab) {
        // With three tabs and selectedTab 1, views 0 and 2 lose selection and view 1 gains it; a
        // value outside 0..2 leaves all of them unselected.
        for (int i = 0; i < tabItems.size(); i++) {
            View item = findViewById(tabItems.get(i).viewId);
            if (i == selectedTab) {
                item.setSelected(true);
                if (ThemeManager.isDarkMode()) {
                } else {
                }
            } else {
                item.setSelected(false);
                if (ThemeManager.isDarkMode()) {
                } else {
                }
            }
        }
    }

    /**
     * One tab: its fragment, the id of its view and whether showFragment added the fragment.
     */
    public static class TabItem {
        public Fragment fragment;
        public int viewId;
        public boolean added = false;

        public TabItem(Fragment fragment, int viewId) {
            this.fragment = fragment;
            this.viewId = viewId;
        }
    }

    public interface FragmentDataProvider {
        List<TabItem> getTabItems();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Posted so the height is read after layout; the bar then sits one full height below its
        // place, out of view.
        post(new Runnable() {
            @Override
            public void run() {
                navHeight = getHeight();
                setTranslationY(navHeight);
            }
        });
    }

    public void showBar(int index) {
        // Runs only when the bar is off its resting place and no show animation is in progress, so
        // repeated calls don't restart it.
        if (getTranslationY() != 0 && (showAnimator == null || !showAnimator.isRunning())) {
            if (hideAnimator != null && hideAnimator.isRunning()) {
                // A running hide animation is stopped so the two don't drive translationY at once.
                hideAnimator.cancel();
            }
            showAnimator = ObjectAnimator.ofFloat(this, "translationY", getTranslationY(), 0)
                    .setDuration(350);
            if (!showAnimator.isRunning()) {
                showAnimator.start();
            }
        }
    }

    public boolean isHidden() {
        return getTranslationY() > 0;
    }

    private void hideOthers(FragmentTransaction transaction, int index) {
        Fragment fragment;
        for (int i = 0; i < tabItems.size(); i++) {
            if (i != index) {
                fragment = tabItems.get(i).fragment;
                // Only fragments already in the manager are hidden and told they are not visible.
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                    fragment.setUserVisibleHint(false);
                }
            }
        }
    }

    public void showFragment(FragmentManager manager, int containerId, int fragmentIndex) {
        Fragment newFragement = selectFragment(fragmentIndex);
        if (newFragement == null) {
            return;
        }
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            TabItem tabItem = tabItems.get(fragmentIndex);
            // Added only on first show; later selections reuse the same instance and just show it.
            if (!(tabItem.fragment).isAdded()) {
                transaction.add(containerId, tabItem.fragment);
                tabItem.added = true;
            }
            hideOthers(transaction, fragmentIndex);
            transaction.show(newFragement);
            transaction.commit();

            newFragement.setUserVisibleHint(true);
            selectedTab = fragmentIndex;
        } catch (Exception e) {
            Log.e("BottomNavigationView", "showFragment: ", e);
        }
    }
}
