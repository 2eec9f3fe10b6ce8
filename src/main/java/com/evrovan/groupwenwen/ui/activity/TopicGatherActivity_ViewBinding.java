/*
 * Binds the topic screen's pull-to-refresh list, title area, title text, background image and
 * title backdrop into TopicGatherActivity fields, and nulls them on unbind. Every lookup is
 * required, so the source view must already contain all five ids.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.xrecyclerview.PullToRefreshRecyclerView;

public class TopicGatherActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind then throws.
   */
  private TopicGatherActivity target;

  public TopicGatherActivity_ViewBinding(TopicGatherActivity target, View source) {
    this.target = target;

    // Typed lookups fail if the id is absent or the view is of another class.
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.ptr_recyclerview, "field 'mRefreshView'", PullToRefreshRecyclerView.class);
    target.titleArea = Utils.findRequiredViewAsType(source, R.id.fl_title_area, "field 'mTitleArea'", FrameLayout.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
    target.bgImage = Utils.findRequiredViewAsType(source, R.id.iv_bg, "field 'mTitleImageView'", ImageView.class);
    target.titleBg = Utils.findRequiredViewAsType(source, R.id.fl_title_bg, "field 'mTitleBack'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TopicGatherActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Reset first so repeated unbind calls are rejected instead of clearing again.
    this.target = null;

    target.refreshView = null;
    target.titleArea = null;
    target.titleView = null;
    target.bgImage = null;
    target.titleBg = null;
  }
}
