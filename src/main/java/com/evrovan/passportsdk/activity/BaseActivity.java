/*
 * Base activity for the SDK's screens. It wraps each subclass layout in a shared frame that has a
 * title bar with optional left and right controls and an in-layout toast. It also provides a
 * full-screen loading overlay that is added straight to the WindowManager. onCreate installs the
 * frame layout, finds its views, builds two one-second fade animations and attaches their
 * listeners, in that order. The setContentView overrides then place subclass content inside the
 * frame. A toast fades in, and three seconds later a delayed message with what equal to 1 fades it
 * out again through the handler.
 */
package com.evrovan.passportsdk.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.passportsdk.util.AnimationUtil;
import com.evrovan.passportsdk.util.ResourceUtil;

public class BaseActivity extends Activity {

    private static final String logTag = BaseActivity.class.getSimpleName();

    private FrameLayout contentContainer;
    private FrameLayout titleLeftContainer;
    private ImageView titleLeftIcon;
    private TextView titleLeftText;
    private FrameLayout titleRightContainer;
    private ImageView titleRightIcon;
    private TextView titleRightText;
    private TextView titleText;

    private RelativeLayout toastLayout;
    private TextView toastText;
    
    /**
     * Inflated once in findViews and never placed in the layout; showLoading and hideLoading add
     * it to the window and remove it again.
     */
    private RelativeLayout loadingView;
    
    /**
     * Message 1 is the delayed request, sent by showToast, to fade the toast out.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideToastAnimation();
                    break;

                default:
                    break;
            }
        }
    };

    
    private WindowManager windowManager;
    private WindowManager.LayoutParams loadingLayoutParams;

    /**
     * Both fades last 1000 ms; their listeners make the toast visible when the fade-in starts and
     * invisible when the fade-out ends.
     */
    private AnimationUtil fadeInAnimation;
    private AnimationUtil fadeOutAnimation;

    private void findViews() {
        // These lookups use super.findViewById against the frame layout that onCreate sets before
        // this runs.
        contentContainer = (FrameLayout) super
                .findViewById(ResourceUtil.getId(this,
                        "passport_activity_base_content"));
        titleLeftContainer = (FrameLayout) super.findViewById(ResourceUtil
                .getId(this, "passport_activity_base_title_left"));
        titleLeftIcon = (ImageView) super.findViewById(ResourceUtil.getId(this,
                "passport_activity_base_title_left_iv"));
        titleLeftText = (TextView) super.findViewById(ResourceUtil.getId(this,
                "passport_activity_base_title_left_tv"));

        titleRightContainer = (FrameLayout) super.findViewById(ResourceUtil
                .getId(this, "passport_activity_base_title_right"));
        titleRightIcon = (ImageView) super.findViewById(ResourceUtil.getId(
                this, "passport_activity_base_title_right_iv"));
        titleRightText = (TextView) super.findViewById(ResourceUtil.getId(this,
                "passport_activity_base_title_right_tv"));

        titleText = (TextView) super.findViewById(ResourceUtil.getId(this,
                "passport_activity_base_title_tv"));

        toastLayout = (RelativeLayout) super.findViewById(ResourceUtil.getId(
                this, "passport_activity_base_toast"));
        toastText = (TextView) super.findViewById(ResourceUtil.getId(this,
                "passport_activity_base_toast_tv"));
        
        loadingView = (RelativeLayout) this.getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "passport_view_loading"), null, false);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // The overlay fills the window as an application window, and the translucent pixel format
        // lets the screen show through any transparent parts of the loading layout.
        loadingLayoutParams = new WindowManager.LayoutParams(
                  WindowManager.LayoutParams.MATCH_PARENT,
                  WindowManager.LayoutParams.MATCH_PARENT,
                  WindowManager.LayoutParams.TYPE_APPLICATION,
                  WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                  PixelFormat.TRANSLUCENT);
    }

    private void initAnimations() {
        fadeInAnimation = new AnimationUtil();
        fadeInAnimation.setAlpha(0.0F, 1.0F);
        fadeInAnimation.setDuration(1000);

        fadeOutAnimation = new AnimationUtil();
        fadeOutAnimation.setAlpha(1.0F, 0.0F);
        fadeOutAnimation.setDuration(1000);
    }

    /**
     * Must run after initAnimations, because the listeners are attached to the two animation
     * objects it creates.
     */
    private void initAnimationListeners() {
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                toastLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toastLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showToastAnimation() {
        // Setting the animation and also starting it restarts the fade even when another one is
        // running on the toast.
        toastLayout.setAnimation(fadeInAnimation);
        toastLayout.startAnimation(fadeInAnimation);
    }

    private void hideToastAnimation() {
        toastLayout.setAnimation(fadeOutAnimation);
        toastLayout.startAnimation(fadeOutAnimation);
    }

    public ImageView getTitleLeftIcon() {
        return titleLeftIcon;
    }

    public void showTitleLeft(int resId, View.OnClickListener listener) {
        titleLeftContainer.setVisibility(View.VISIBLE);
        titleLeftIcon.setImageResource(resId);
        titleLeftIcon.setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * resId is used as the background of the right text, not as an icon, and the listener is
     * attached to the text view.
     */
    public void showTitleRight(String text, int resId, View.OnClickListener listener) {
        titleRightContainer.setVisibility(View.VISIBLE);
        titleRightText.setBackgroundResource(resId);
        titleRightText.setText(text);
        titleRightText.setOnClickListener(listener);
    }

    public synchronized void showLoading() {
        // A view that already has a parent is on screen, so a second call does not add it twice.
        if (loadingView.getParent() == null) {
            try {
                windowManager.addView(loadingView, loadingLayoutParams);
            } catch (IllegalStateException e) {
                windowManager.removeView(loadingView);
                windowManager.addView(loadingView, loadingLayoutParams);
            }
        }
    }
    
    /**
     * runOnUiThread makes this callable from any thread. The fade-in takes 1 s, and the hide
     * message follows 3 s after the call.
     */
    public void showToast(final String text) {
        this.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                toastText.setText(text);
                showToastAnimation();
                handler.sendEmptyMessageDelayed(1, 3000);
            }
        });
        
    }

    public synchronized void hideLoading() {
        // Both loading methods are synchronized on the activity, so a show and a hide from
        // different threads cannot interleave the parent check with the window change.
        if (loadingView.getParent() != null) {
            try {
                windowManager.removeView(loadingView);
            } catch (IllegalStateException ignored) {
            }
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // The right-side transition is applied after super.finish, so closing slides the opposite
        // way to the left-side opening set in onCreate.
        overridePendingTransition(
                ResourceUtil.getAnimId(this, "passport_push_right_in"),
                ResourceUtil.getAnimId(this, "passport_push_right_out"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before any content view is set, so it comes
        // before the base layout is installed.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // super is called here on purpose, because this class's own setContentView would try to
        // nest the layout inside contentContainer, which is still null at this point.
        super.setContentView(ResourceUtil.getLayoutId(this,
                "passport_activity_base"));

        overridePendingTransition(
                ResourceUtil.getAnimId(this, "passport_push_left_in"),
                ResourceUtil.getAnimId(this, "passport_push_left_out"));

        // Views must be found before the animations and listeners are set up, and all of it before
        // a subclass calls setContentView after super.onCreate.
        findViews();
        initAnimations();
        initAnimationListeners();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending hide message so that no fade-out is started on a destroyed activity.
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void setContentView(int layoutResID) {
        // A call made before findViews has run finds a null container, and the content is silently
        // dropped.
        if (contentContainer != null) {
            LayoutInflater inflater = (LayoutInflater) this
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root means the child's own layout parameters are not applied
            // from a parent.
            View child = inflater.inflate(layoutResID, null, false);

            contentContainer.addView(child);
        }
    }

    @Override
    public void setContentView(View view) {
        if (contentContainer != null) {
            contentContainer.addView(view);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        if (contentContainer != null) {
            contentContainer.addView(view, params);
        }
    }

}
