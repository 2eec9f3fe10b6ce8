/**
 * Stand-in for glide-transformations (jp.wasabeef, not served for the Glide 4.8 API the app calls):
 * scales the image to cover width x height and keeps the centre.
 */
package jp.wasabeef.glide.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class CropTransformation extends BitmapTransformation {

    private final int width;
    private final int height;

    public CropTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // A width or height of 0 is used as is here, whereas the library takes the source's size
        // for 0.
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setHasAlpha(true);
        float scale = Math.max((float) width / toTransform.getWidth(), (float) height / toTransform.getHeight());
        float scaledWidth = scale * toTransform.getWidth();
        float scaledHeight = scale * toTransform.getHeight();
        float left = (width - scaledWidth) / 2;
        float top = (height - scaledHeight) / 2;
        new Canvas(bitmap).drawBitmap(toTransform, null,
                new RectF(left, top, left + scaledWidth, top + scaledHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }

    private String id() {
        return "CropTransformation(width=" + width + ", height=" + height + ")";
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(id().getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CropTransformation && id().equals(((CropTransformation) o).id());
    }

    @Override
    public int hashCode() {
        return id().hashCode();
    }
}
