package com.ralrorex.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Rounds the corners (inset by margin) and strokes a border of borderWidth in borderColor inside
 * the rounded edge.
 */
public class RoundedCornersWithBorderTransformation extends RoundedCornersTransformation {

    private final int radius;
    private final int margin;
    private final int borderWidth;
    private final int borderColor;

    public RoundedCornersWithBorderTransformation(int radius, int margin, int borderWidth, int borderColor) {
        super(radius, margin);
        this.radius = radius;
        this.margin = margin;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        if (borderWidth > 0) {
            Canvas canvas = new Canvas(bitmap);
            RectF rect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            rect.inset(borderWidth / 2f, borderWidth / 2f);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return bitmap;
    }

    private String id() {
        return "RoundedCornersWithBorderTransformation(" + radius + "," + margin + "," + borderWidth + "," + borderColor + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersWithBorderTransformation
                && id().equals(((RoundedCornersWithBorderTransformation) o).id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
