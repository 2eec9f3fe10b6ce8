package com.ralrorex.image.transformation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Crops the image to a circle and strokes a ring of borderWidth in borderColor at its edge.
 */
public class CircleWithBorderTransformation extends BitmapTransformation {

    private final int borderWidth;
    private final int borderColor;

    public CircleWithBorderTransformation(int borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(borderColor);
            float center = circle.getWidth() / 2f;
            new Canvas(circle).drawCircle(center, center, center - borderWidth / 2f, border);
        }
        return circle;
    }

    private String id() {
        return "CircleWithBorderTransformation(" + borderWidth + "," + borderColor + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CircleWithBorderTransformation
                && id().equals(((CircleWithBorderTransformation) o).id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
