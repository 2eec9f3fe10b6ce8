/*
 * Lays out its children vertically, then punches a round notch into the left and right edges,
 * centred on the vertical middle of the child with id view_header_separator.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

public class TailorLinearLayout extends LinearLayout{

    /**
     * Notch radius in dp.
     */
    private int cornerRadius = 10;
    private Paint paint;

    public TailorLinearLayout(Context context) {
        this(context, null);
    }

    public TailorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TailorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    /**
     * Requires a view_header_separator descendant. Two full circles of radius cornerRadius dp,
     * converted by PhoneUtil.dpToPx, are cleared around x = 0 and x = width, so only their inner
     * halves show as notches. Example: width 1000, r 30 and a separator at y 200 that is 2 px tall
     * give centres (0, 201) and (1000, 201).
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw into a layer of their own, so the cutouts clear only that layer and
        // show what lies behind it, not a hole in the window.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        int width = getWidth();
        View view = findViewById(R.id.view_header_separator);
        float y = view.getY();
        int h = view.getHeight();
        int r = PhoneUtil.dpToPx(getContext(), cornerRadius);
        y += h / 2.0f;

        RectF rectF1 = new RectF(0-r,y-r,0+r,y+r);
        RectF rectF2 = new RectF(width-r,y-r,width+r,y+r);

        // CLEAR erases the pixels the arcs cover; the xfermode is reset afterwards so later draws
        // with this paint behave normally.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawArc(rectF1,0,360,true,paint);
        canvas.drawArc(rectF2,0,360,true,paint);
        paint.setXfermode(null);
        canvas.restoreToCount(layer);

    }
}
