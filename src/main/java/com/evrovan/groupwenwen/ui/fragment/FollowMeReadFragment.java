/*
 * Inflates its layout once and returns the same view on later onCreateView calls; setup only looks
 * up the pull-to-refresh list.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;

public class FollowMeReadFragment extends BaseFragment {

    private View rootView3;
    private PullToRefreshRecyclerView recyclerView;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView3 == null) {
            rootView3 = inflater.inflate(R.layout.fragment_follow_me_read, container, false);
            initPresenter();
        } else {
            // A view can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            ViewGroup parent = (ViewGroup) rootView3.getParent();
            if (parent != null) {
                parent.removeView(rootView3);
            }
        }
        return rootView3;

    }

    private void initPresenter() {
        showLoading();
        initListeners();
    }

    private void showLoading() {
        recyclerView = rootView3.findViewById(R.id.rl_follow_me_read_list);
    }

    private void initListeners() {
    }


}
