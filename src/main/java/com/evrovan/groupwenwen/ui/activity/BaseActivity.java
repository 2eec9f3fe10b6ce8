/*
 * A base activity that every screen extends. It creates an optional presenter by reflection from
 * getPresenterType and forwards the lifecycle calls to it. It also styles the status bar, can
 * register with EventBus, records the activity with the application object, and tracks page
 * analytics. It installs a toolbar when the layout has one, and offers loading-dialog and
 * fragment-switching helpers that subclasses call.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralrorex.util.AppUtil;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.mvp.presenter.BaseActivityPresenter;
import com.evrovan.groupwenwen.mvp.view.BaseView;
import com.evrovan.groupwenwen.ui.fragment.BaseFragment;
import com.evrovan.groupwenwen.util.DialogUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity<PresenterType extends BaseActivityPresenter> extends RxAppCompatActivity {
    /**
     * Flags exposed through isActivityCreated and isActivityResumed. isCreated runs from the end
     * of onCreate until onDestroy, and isResumed from onResume until onPause.
     */
    private boolean isCreated;
    private boolean isResumed;

    protected Dialog loadingDialog;
    protected BaseFragment currentFragment;
    protected Context context;
    protected Toolbar toolbar;
    private PresenterType presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before presenter.onCreate so the presenter exists in time. When getPresenterType
        // returns null, presenter stays null and every lifecycle forward is skipped.
        initPresenter();
        if (presenter != null) {
            presenter.onCreate(savedInstanceState);
        }
        // The light status bar flag exists from API 23. Subclasses that return false from
        // isLightStatusBar keep their own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isLightStatusBar() && !AppUtil.isMi8(VUtil.getApplication())) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(android.R.color.white));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // Subclasses turn on EventBus by overriding needEventBus; onDestroy unregisters only under
        // the same condition.
        if (needEventBus()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
        // Cleared in onDestroy, and showLoadingDialog and dismissLoading check it, so dialogs are not
        // shown on a destroyed activity.
        context = this;
        // Paired with removeActivity in onDestroy.
        TinkerApplicationLike.getApplicationLike().addActivity(this);
        isCreated = true;
    }

    private void initPresenter() {
        Class<PresenterType> clazzType = getPresenterType();
        if (clazzType != null) {
            try {
                // Needs a public no-argument constructor. The cast requires the subclass to
                // implement BaseView. Any exception is printed and swallowed.
                presenter = clazzType.newInstance();
                presenter.attachView((BaseView) this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean isLightStatusBar() {
        return true;
    }

    protected boolean needEventBus() {
        return false;
    }

    protected Class<PresenterType> getPresenterType() {
        return null;
    }

    protected PresenterType getPresenter() {
        // Throws when getPresenterType is not overridden, even if a presenter field exists.
        if (getPresenterType() == null) {
            throw new RuntimeException("getPresenterType need override return class type !");
        } else {
            return presenter;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
        isResumed = true;
        // Umeng session and page tracking keyed by the class's simple name; onPause ends both
        // before calling super.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        isResumed = false;
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs before super.onDestroy: the presenter first, then EventBus, then the
        // registry.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (needEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        TinkerApplicationLike.getApplicationLike().removeActivity(this);
        isCreated = false;
        context = null;
        super.onDestroy();
    }

    public boolean isActivityCreated() {
        return isCreated;
    }

    public boolean isActivityResumed() {
        return isResumed;
    }

    @Override
    @SuppressLint("ResourceType")
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        // Each setContentView variant looks up R.id.tool_bar and installs it as the action bar
        // when the layout has one.
        toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        toolbar = findViewById(R.id.tool_bar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Calls the framework back handling directly, skipping any subclass override of onBackPressed.
     */
    public void superBackPressed() {
        super.onBackPressed();
    }

    protected void showLoadingDialog() {
        try {
            // The dialog is created once and reused. Exceptions from creating or showing it are
            // swallowed.
            if (loadingDialog == null) {
                if (context != null) {
                    loadingDialog = DialogUtils.createLoadingDialog(context);
                    loadingDialog.show();
                }
            } else {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    public void dismissLoading() {
        try {
            // Skipped while the activity is finishing. A dialog that was never created is left
            // alone.
            if (context != null && !isFinishing() && loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    protected void switchFragment(int layoutId, BaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replaces the container's fragment without adding to the back stack. commit runs later,
        // but currentFragment changes at once.
        transaction.replace(layoutId, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commit();
        currentFragment = fragment;
    }

    public Context getContext() {
        // Returns this even after onDestroy has cleared the context field.
        return this;
    }
}
