/*
 * Binds the home page's no-network alert and its view pager into HomePageFragment fields, and
 * nulls both on unbind. Both lookups are required, so the fragment's view must contain both ids or
 * construction throws.
 */
package com.evrovan.groupwenwen.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.groupwenwen.R;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    // Bound as a plain View, so the alert can be any layout type.
    target.noNetworkAlertView = Utils.findRequiredView(source, R.id.no_network_alert_layout, "field 'mAlartLayout'");
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw instead of running twice.
    this.target = null;

    target.noNetworkAlertView = null;
    target.viewPager = null;
  }
}
