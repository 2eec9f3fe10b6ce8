/*
 * An ImageSpan that sizes its line to the drawable's height and draws the drawable centred on the
 * text.
 */
package com.evrovan.groupwenwen.view.detailpage;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class VerticalImageSpan extends ImageSpan {

    public VerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();

        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int paintHeight = fmPaint.bottom - fmPaint.top;
            int drawHeight = rect.bottom - rect.top;

            // The line extent becomes ascent -bottom to descent top, drawHeight tall in total. For
            // example, drawHeight 42 and paintHeight 40 give top 11 and bottom 31.
            int top = drawHeight / 2 - paintHeight / 4;
            int bottom = drawHeight / 2 + paintHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        // The width is the right edge of the bounds, which equals the drawable's width when the
        // bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY;
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // center the drawable vertically on the text line
        transY = (y + fmPaint.descent + y + fmPaint.ascent) / 2 - b.getBounds().bottom / 2;
        // For example, with baseline y 100, ascent -30 and descent 8, the midpoint is (108 + 70) /
        // 2 = 89. With a bounds bottom of 42, the drawable spans 68 to 110.
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
