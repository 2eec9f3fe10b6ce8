/*
 * A compat TextView that logs its own creation, can report whether its text was cut off with an
 * ellipsis, and can hold a text-change listener.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;

import com.ralrorex.util.SGLog;

public class SGTextView extends AppCompatTextView {
    private Context context;
    private OnTextChangedListener textChangedListener;

    public SGTextView(Context context) {
        this(context, null);
    }

    public SGTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SGTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        SGLog.logMessage("init SGTextView");
    }

    private int getAvailableWidth() {
        // Width inside the left and right padding. Before layout, getWidth is 0, so the result is
        // zero or negative.
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public boolean isEllipsized() {
        Layout layout = getLayout();
        if (layout != null) {
            int line = layout.getLineCount();
            // Only the last line is checked; if there is no layout yet, or no lines, the method
            // returns false.
            if (line > 0 && layout.getEllipsisCount(line - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    public void setOnTextChangedListener(OnTextChangedListener textChangedListener) {
        this.textChangedListener = textChangedListener;
    }

    public interface OnTextChangedListener {

    }

}
