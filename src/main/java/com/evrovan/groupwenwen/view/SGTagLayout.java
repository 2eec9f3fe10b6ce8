/*
 * Tag strip with an expand/collapse button. The inflated layout provides the SGFlowLayout and a
 * switch ImageView. The flow layout starts in single-line mode, and its callback hides the button
 * when it reports no switch is needed. A click flips the mode, lays the tags out again and swaps
 * the button icon. Callers add tags through getTagLayout.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrovan.groupwenwen.R;

public class SGTagLayout extends RelativeLayout implements View.OnClickListener{
    private ImageView switchButton;
    private SGFlowLayout tagLayout;
    /**
     * true limits the tags to one line; init pushes this initial value to the flow layout.
     */
    private boolean singleLineMode = true;

    public SGTagLayout(Context context) {
        this(context, null);
    }

    public SGTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SGTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        inflate(context, R.layout.layout_taglayout, this);
        switchButton = (ImageView) findViewById(R.id.action_switch);
        tagLayout = (SGFlowLayout) findViewById(R.id.layout_tag);
        switchButton.setOnClickListener(this);
        tagLayout.setSingleLineMode(singleLineMode);
        tagLayout.setCallback(new SGFlowLayout.Callback() {
            @Override
            public void onLayoutResult(boolean hideSwitch) {
                if (hideSwitch) {
                    // INVISIBLE keeps the button's space, unlike GONE, so views placed against it
                    // in the RelativeLayout do not shift.
                    switchButton.setVisibility(INVISIBLE);
                } else {
                    switchButton.setVisibility(VISIBLE);
                }
            }
        });
    }

    public SGFlowLayout getTagLayout() {
        return tagLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_switch:
                toggleCollapse();
                break;
        }
    }

    /**
     * requestLayout makes the flow layout measure again under the new mode. The icon shows the
     * action that comes next: collapse while expanded, expand while on one line.
     */
    private void toggleCollapse(){
        singleLineMode = !singleLineMode;
        tagLayout.setSingleLineMode(singleLineMode);
        tagLayout.requestLayout();
        tagLayout.invalidate();
        if (!singleLineMode) {
            switchButton.setImageResource(R.drawable.selector_icon_collapse);
        } else {
            switchButton.setImageResource(R.drawable.selector_icon_expand);
        }
    }
}
