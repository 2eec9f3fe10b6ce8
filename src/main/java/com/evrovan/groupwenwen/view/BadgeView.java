/*
 * Draws a numeric badge over the top-right corner of an image view. The constructor reads colors,
 * corner radius, text size, starting number and padding from attributes. It then sizes a fixed
 * badge rectangle from the text "99+" and pads the image by half that rectangle on each side to
 * leave room for it. onDraw paints the badge after the image whenever the number is positive, and
 * setNumber changes the number and triggers a redraw.
 */
package com.evrovan.groupwenwen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.ralrorex.util.DensityUtil;
import com.ralrorex.util.PhoneUtil;
import com.evrovan.groupwenwen.R;

/**
 * @ClassName: BadgeView
 * @Description: 小红点view
 */
public class BadgeView extends AppCompatImageView {

    /**
     * Holds color resource ids, not color values; the constructor resolves them with getColor.
     */
    private int defaultBackgroundColor = R.color.color_FF0000;
    /**
     * These sizes are in dp, or sp for text, and the constructor converts them only when the
     * attribute is absent.
     */
    private float defaultCornerRadius = 6;
    private int defaultTextColor = R.color.color_FFFFFF;
    private float defaultTextSize = 12;
    private float defaultPadding = 3;

    //属性
    private int backgroundColor;
    private float cornerRadius;
    private int textColor;
    private float textSize;
    private int number;
    private float padding;

    //画笔
    private Paint backgroundPaint;
    private Paint textPaint;

    private RectF badgeRect;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attributes are read by position 0 to 5, so this order must match the attribute order
        // declared for BadgeView.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        backgroundColor = a.getColor(0, context.getResources().getColor(defaultBackgroundColor));
        cornerRadius = a.getDimension(1, PhoneUtil.dpToPx(context, defaultCornerRadius));
        textColor = a.getColor(2, context.getResources().getColor(defaultTextColor));
        textSize = a.getDimension(3, DensityUtil.sp2px(context, defaultTextSize));
        number = a.getInt(4, 0);
        padding = a.getDimension(5, DensityUtil.dpToPxFloat(context, defaultPadding));
        a.recycle();

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(backgroundColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        Rect textRect = new Rect();
        String maxText = "99+";
        textPaint.getTextBounds(maxText, 0, maxText.length(), textRect);

        badgeRect = new RectF();
        badgeRect.left = 0;
        badgeRect.top = 0;
        // Sized for the widest text, "99+", plus padding on both sides, so the badge keeps one
        // size for any number.
        badgeRect.right = textRect.width() * 1.0f + padding * 2;
        badgeRect.bottom = textRect.height() * 1.0f + padding * 2;

        // Half the badge size on every side keeps the image content clear of the badge drawn at
        // the top-right.
        setPadding((int) (badgeRect.width() / 2), (int) (badgeRect.height() / 2), (int) (badgeRect.width() / 2), (int) (badgeRect.height() / 2));
    }

@Override
protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // A number of zero or less draws no badge.
    if (number > 0) {
        int right = getWidth();

        canvas.save();
        // Moves the origin so the badge's right edge meets the view's right edge, at the top.
        canvas.translate(right - badgeRect.width(), 0);
        // Single digits get a circle whose radius is half the smaller side, and 10 or more get the
        // rounded rectangle: 5 is a circle, 42 a rounded rectangle, and 150 a rounded rectangle
        // reading 99+.
        if (number < 10) {
            canvas.drawCircle(badgeRect.centerX(), badgeRect.centerY(), (badgeRect.width() < badgeRect.height() ? badgeRect.width() / 2f : badgeRect.height() / 2f), backgroundPaint);
        } else {
            canvas.drawRoundRect(badgeRect, cornerRadius, cornerRadius, backgroundPaint);
        }

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The baseline is centerY minus the average of the font's top and bottom, which centers
        // the glyphs vertically in the badge.
        canvas.drawText(number > 99 ? "99+" : String.valueOf(number), badgeRect.centerX(), badgeRect.centerY() - (fontMetrics.top + fontMetrics.bottom) / 2, textPaint);
        canvas.restore();
    }
}

    public void setNumber(int number) {
        this.number = number;
        // invalidate schedules onDraw so the new count appears.
        invalidate();
    }

    public int getNumber() {
        return this.number;
    }

}
