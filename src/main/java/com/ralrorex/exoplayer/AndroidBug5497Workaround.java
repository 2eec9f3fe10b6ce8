/*
 * Keeps a view's layout height equal to the bottom edge of its window's visible area. A global
 * layout listener checks that edge after each layout pass and, when it has changed, writes it into
 * the view's layout params and requests a new layout.
 */
package com.ralrorex.exoplayer;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class AndroidBug5497Workaround {

    /**
     * 输入框解决方案
     */

    // To use this class, simply invoke assistActivity() with a content view that is already laid out in its window.

    public static void assistActivity(View content) {
        new AndroidBug5497Workaround(content);
    }

    private View contentView;
    private int previousHeight;
    private ViewGroup.LayoutParams contentLayoutParams;

    private AndroidBug5497Workaround(View content) {
        if (content != null) {
            this.contentView = content;
            this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            possiblyResizeContent();
                        }
                    });
            // The same params object is changed in place on every resize, so the view must already
            // have layout params at this point.
            this.contentLayoutParams = this.contentView.getLayoutParams();
        }
    }

    private void possiblyResizeContent() {
        int usableHeight = computeUsableHeight();
        // previousHeight starts at 0, so the first pass resizes unless the bottom is 0. When the
        // height is unchanged, requestLayout is skipped, so the layout it triggers does not
        // repeat.
        if (usableHeight != previousHeight) {
            contentLayoutParams.height = usableHeight;
            contentView.requestLayout();
            previousHeight = usableHeight;
        }
    }

    private int computeUsableHeight() {
        Rect contentViewVisibleRect = new Rect();
        contentView.getWindowVisibleDisplayFrame(contentViewVisibleRect);
        // The bottom edge is used rather than the height, so a visible frame from 72 to 1200 gives
        // the view 1200, not 1128.
        return contentViewVisibleRect.bottom;
    }
}
