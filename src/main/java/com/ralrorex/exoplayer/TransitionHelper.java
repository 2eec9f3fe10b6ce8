/*
 * Holds an activity, a source and target view and two animators, and reads the source view's
 * on-screen position and size from the launching Intent.
 */
package com.ralrorex.exoplayer;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class TransitionHelper {

  private Activity activity;
  private Context context;
  private ValueAnimator enterAnimator;
  private ValueAnimator exitAnimator;
  private int viewX, viewY;
  private int viewWidth, viewHeight;
  private View sourceView;
  private View targetView;

  public TransitionHelper(Activity activity, View sourceView, View targetView) {
    this.enterAnimator = new ValueAnimator();
    this.exitAnimator = new ValueAnimator();
    this.context = activity;
    this.activity = activity;
    this.sourceView = sourceView;
    this.targetView = targetView;
  }


  /**
   * Each of the four values defaults to 0 when its extra is missing, so a bare Intent yields a
   * zero-sized rectangle at the origin.
   */
  public void initData(Intent intent) {
    viewX = intent.getIntExtra("view_x", 0);
    viewY = intent.getIntExtra("view_y", 0);
    viewWidth = intent.getIntExtra("view_w", 0);
    viewHeight = intent.getIntExtra("view_h", 0);
    Log.d("TransitionHelper", "initData: viewX:" + viewX + ", viewY:" + viewY);
    Log.d("TransitionHelper", "initData: viewW:" + viewWidth + ", viewH:" + viewHeight);
  }

  public void reset() {
  }

}
