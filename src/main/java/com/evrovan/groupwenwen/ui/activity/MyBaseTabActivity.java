/*
 * Base screen for subclasses that show tabs over a pager. It inflates a shared layout and exposes
 * the tab layout, pager, title, back view and top bar as protected fields. The subclass adds the
 * tabs and the adapter. The back view closes the screen, and top-bar taps go to a listener that a
 * subclass may register.
 */
package com.evrovan.groupwenwen.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.view.tabLayout.SogouTabLayout;

public class MyBaseTabActivity extends BaseActivity {
    protected SogouTabLayout tabLayout;
    protected ViewPager viewPager;
    protected TextView titleView;
    protected View backView;
    protected RelativeLayout topBar;
    /**
     * Null until setOnTitleBarClickListener is called, and top-bar taps are ignored while it is
     * null. A later call replaces the earlier listener.
     */
    private OnTitleBarOnClickListener titleBarClickListener;

    public void setOnTitleBarClickListener(OnTitleBarOnClickListener l){
        titleBarClickListener = l;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The protected view fields are set only after this onCreate has run, so subclasses must
        // call super.onCreate before using them.
        setContentView(R.layout.my_base_tab);
        initPresenter();
    }
    private void initPresenter() {
        tabLayout = (SogouTabLayout) findViewById(R.id.my_tabs);
        viewPager = (ViewPager) findViewById(R.id.my_viewpager);
        titleView = (TextView) findViewById(com.evrovan.luedong.R.id.tv_title);
        backView = findViewById(com.evrovan.luedong.R.id.iv_back);
        topBar = (RelativeLayout) findViewById(R.id.top_bar);
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (titleBarClickListener != null){
                    titleBarClickListener.onTitleBarClick();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public interface OnTitleBarOnClickListener{
        void onTitleBarClick();
    }
}
