/*
 * Supplies the pages of a tabbed follow screen. getItem builds a topic, user or question fragment
 * for positions 0, 1 and 2. The page count and the tab titles come from the titles list given to
 * the constructor. FragmentPagerAdapter calls getItem only when it has no fragment stored for a
 * position, and otherwise reuses the fragments it has already added.
 */
package com.evrovan.groupwenwen.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evrovan.groupwenwen.ui.fragment.FollowQuestionFragment;
import com.evrovan.groupwenwen.ui.fragment.FollowTopicFragment;
import com.evrovan.groupwenwen.ui.fragment.FollowUserFragment;

import java.util.List;

public class FollowPageAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<String> titles;

    public FollowPageAdapter(Context context, FragmentManager fm, List<String> titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                // Fragment.instantiate creates the class from its name by reflection, with no
                // arguments.
                fragment = Fragment.instantiate(context, FollowTopicFragment.class.getCanonicalName());
                break;
            case 1:
                fragment = Fragment.instantiate(context, FollowUserFragment.class.getCanonicalName());
                break;
            case 2:
                fragment = Fragment.instantiate(context, FollowQuestionFragment.class.getCanonicalName());
                break;
        }
        // Only positions 0 to 2 have a fragment; any other position returns null.
        return fragment;
    }

    @Override
    public int getCount() {
        // The count follows the titles list, so the number and order of titles must match the
        // cases in getItem.
        return titles == null ? 0 : titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
