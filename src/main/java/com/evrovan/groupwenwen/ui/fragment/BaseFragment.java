/*
 * A generic fragment base that can build a presenter from the class returned by getPresenterClass,
 * attach itself as that presenter's BaseView, and pass each lifecycle callback on to it. A
 * subclass that returns true from usesEventBus is registered with EventBus in onCreate and
 * unregistered in onDestroy. The base also reports page start and end to MobclickAgent and keeps a
 * loading dialog, made on first use, behind showError and hideError. It offers title bar and
 * status bar helpers that look up views in rootView. Once destroyed, the fragment is handed to the
 * application's ref watcher.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrorex.util.VUtil;
import com.ralrorex.util.VersionUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.mvp.presenter.BaseFragmentPresenter;
import com.evrovan.groupwenwen.mvp.view.BaseView;
import com.evrovan.groupwenwen.ui.activity.BaseActivity;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class BaseFragment<PresenterType extends BaseFragmentPresenter> extends RxFragment {
    /**
     * Set to the host activity in onCreate; showError and hideError cast it to Activity.
     */
    protected Context context;
    /**
     * Not assigned in this class; a subclass must set it before calling setTitleBar or
     * setStatusBarPlaceholder, or they throw NullPointerException.
     */
    protected View rootView;
    private PresenterType presenter;
    protected Dialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built and attached before its onCreate is passed on, and before context
        // is set.
        initPresenter();

        if(presenter!=null)
            presenter.onCreate(savedInstanceState);

        context = getActivity();

        if(usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(presenter!=null) presenter.onCreateView(inflater, container, savedInstanceState);
        // The presenter is only notified here; the view returned is the superclass's, so
        // subclasses override to inflate their own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(presenter!=null) presenter.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if(presenter!=null)
            presenter.onStart();
    }

    private void initPresenter() {
        // newInstance needs an accessible no-arg constructor. If it fails, presenter stays null
        // and every forward is skipped. If the BaseView cast fails after creation, presenter stays
        // set but unattached.
        Class<PresenterType> presenterClass = getPresenterClass();
        if (presenterClass != null) {
            try {
                presenter = presenterClass.newInstance();
                presenter.attachView((BaseView) this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Override to return true to get registration in onCreate and unregistration in onDestroy.
     */
    protected boolean usesEventBus() {
        return false;
    }

    protected Class<PresenterType> getPresenterClass() {
        return null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name is the runtime simple class name, so each subclass is reported on its own.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        if(presenter != null)  presenter.onResume();
    }

    @Override
    public void onPause() {
        // The page end is sent before super.onPause, pairing with the page start in onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        super.onPause();
        if(presenter != null) presenter.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if(presenter != null) presenter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(presenter != null) presenter.onDestroyView();
    }

    public void onReload() {
    }


    public void refreshHostActivity() {
        try {
            ((BaseActivity) getActivity()).superBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void showError() {
        try {
            // The dialog is made on the first call and reused later; nothing is made while context
            // is null or the activity is finishing.
            if (loadingDialog == null) {
                if (context == null || ((Activity) context).isFinishing())
                    return;
                loadingDialog = DialogUtils.createLoadingDialog(context);
                loadingDialog.show();
            } else if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void hideError() {
        try {
            // Returns early with no context or a finishing activity, so no dismiss is tried on a
            // closing window.
            if (context == null || ( context != null && ((Activity) context).isFinishing() ) ) {
                return;
            }
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, mirroring the registration in onCreate.
        if(usesEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null){
            presenter.onDestroy();
        }
        super.onDestroy();
        // The destroyed fragment is passed to the ref watcher so it can be tracked after
        // destruction.
        TinkerApplicationLike.getRefWatcher().watch(this);
    }


    protected void setTitleBar(String title){
        View bar = rootView.findViewById(R.id.common_bar);
        TextView tv = (TextView) rootView.findViewById(R.id.common_bar_title);
        if(bar != null && tv != null) {
            bar.setVisibility(View.VISIBLE);
            tv.setText(title);
        }
    }

    protected void setStatusBarPlaceholder(){
        View placeholder = rootView.findViewById(R.id.statusbar_placeholder);
        // The placeholder shows only from API 19 on, sized to the status bar height; from Lollipop
        // on it also gets a background color.
        if(placeholder != null && isTranslucentStatusBarSupported()){
            placeholder.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = placeholder.getLayoutParams();
            params.height = VUtil.getStatusBarHeight(context);
            placeholder.setLayoutParams(params);
            if(VersionUtil.isLollipop()){
                placeholder.setBackgroundResource(R.color.lp_statusbar_bg);
            }
        }
    }

    // Translucent status bar is available from API 19 (KitKat)
    private boolean isTranslucentStatusBarSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
