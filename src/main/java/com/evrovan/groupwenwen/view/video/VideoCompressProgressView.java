/*
 * A FrameLayout that paints a filled, rounded, orange bar over its background drawable to show
 * compression progress. The size is captured at first layout, setProgress stores a percentage and
 * invalidates, and onDraw scales the bar to that percentage of the width minus a fixed offset,
 * inset by the padding on the left, top and bottom.
 */
package com.evrovan.groupwenwen.view.video;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrorex.util.ColorUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

public class VideoCompressProgressView extends FrameLayout {
    private Context context;
    /**
     * width and height stay 0 until the first layout fills them; progress is taken as a percentage
     * and is not clamped to 0..100.
     */
    private int width, height, radius = PhoneUtil.dpToPx(getContext(), 1.5f), progress;
    private Paint paint;
    /**
     * The context field is still null while field initializers run, because initView assigns it
     * later, so padding and offset use getContext() instead.
     */
    private int padding = PhoneUtil.dpToPx(getContext(), 1.5f);
    /**
     * Subtracted from the width, so a full bar ends this far short of the right edge.
     */
    private int offset = PhoneUtil.dpToPx(getContext(), 19.5f);
    public VideoCompressProgressView(Context context) {
        this(context, null);
    }

    public VideoCompressProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
     }

    public VideoCompressProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        this.context = context;
        setBackgroundResource(R.drawable.bg_compress_progress);
        // Without this, FrameLayout skips onDraw and the bar would never be painted.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ColorUtil.getColor(context, R.color.color_orange2));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Size is only taken while still unset, so a later resize keeps the first measured values.
        if(width <= 0) {
            width = getMeasuredWidth();
        }
        if(height <= 0){
            height = getMeasuredHeight();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With width 300 px, offset 60 px and progress 50, p = 240 * 50 / 100 = 120, so the bar
        // runs from padding to x = 120.
        float p = (float) (width - offset) * progress / 100.0f;
        RectF rect = new RectF(padding, padding, p, height - padding);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * Takes the percentage that onDraw scales, and invalidates so the bar is redrawn with it.
     */
    public void setProgress(int progress){
        this.progress = progress;
        invalidate();
    }
}
