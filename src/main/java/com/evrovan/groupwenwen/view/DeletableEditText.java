/*
 * EditText that puts a 16dp gray square in the right compound-drawable slot while it has text, and
 * clears itself when a touch ends over that square. onTextChanged keeps the mark in step with the
 * text. onTouchEvent detects the tap by x position alone.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Text box with a clear mark at its right end while it holds text; tapping the mark empties it.
 */
public class DeletableEditText extends AppCompatEditText {

    private final Drawable clearMark;

    public DeletableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        clearMark = new ColorDrawable(Color.GRAY);
        clearMark.setBounds(0, 0, size, size);
        updateClearMark();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The super constructor can call onTextChanged before clearMark is assigned, so the check
        // skips those early calls; the constructor then calls updateClearMark itself.
        if (clearMark != null) updateClearMark();
    }

    private void updateClearMark() {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearMark : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is the mark's width plus the right padding, measured from the right edge:
        // width 300, padding 10 and mark 48 give x ≥ 242. Consuming the up event keeps super from
        // handling it.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearMark.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
