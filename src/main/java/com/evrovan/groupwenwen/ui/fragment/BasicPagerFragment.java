/*
 * A base for pager pages that tracks whether the page is created, resumed and marked visible by
 * the pager; isPageVisible needs both resumed and visible. It also keeps its own loading dialog,
 * tied to getActivity() instead of the base class's context.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.evrovan.groupwenwen.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

public class BasicPagerFragment extends BaseFragment {
    private boolean userVisible;

    private boolean resumed;

    private boolean created;
    protected Dialog loadingDialog3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can call this before or after onResume, so it is kept apart from the resumed
        // flag.
        userVisible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        resumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        created = false;
        super.onDestroy();
    }

    public boolean isPageVisible() {
        // For example, a resumed page that has been swiped away has userVisible false, so this
        // returns false.
        return resumed && userVisible;
    }

    public boolean isCreated() {
        return created;
    }

    @Override
    protected void showError() {
        // Made on the first call from getActivity() and shown again on later calls; nothing
        // happens while the activity is missing or finishing.
        if(loadingDialog3 == null) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            loadingDialog3 = DialogUtils.createLoadingDialog(getActivity());
            loadingDialog3.show();
        }
        else
            loadingDialog3.show();
    }

    @Override
    protected void hideError() {
        try {
            // The same early return as the base class, but it checks getActivity() directly.
            if (getActivity() == null || getActivity().isFinishing())
                return;
            if (loadingDialog3 != null)
                loadingDialog3.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
