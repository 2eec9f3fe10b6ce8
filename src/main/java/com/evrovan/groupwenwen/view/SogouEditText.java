/*
 * EditText that requests focus as soon as a finger touches it and drops focus once the finger has
 * moved more than 20 pixels vertically from where it went down, so a vertical drag leaves it
 * unfocused; every event still goes on to the normal EditText handling.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class SogouEditText extends EditText {
    private Context context;
    public SogouEditText(Context context) {
        this(context, null);
    }

    public SogouEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public SogouEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    float downY=0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                requestFocus();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY();
                // Measured from the down position rather than the previous move, so small moves
                // add up toward the threshold.
                if (Math.abs(downY - moveY) > 20) {
                    clearFocus();
                }
                break;
        }
        return super.onTouchEvent(event);

    }
}
