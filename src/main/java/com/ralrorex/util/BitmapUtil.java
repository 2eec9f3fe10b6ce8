/*
 * Decodes image files into bitmaps turned upright by their EXIF orientation, optionally
 * downsampled first. Each decode path reads the rotation with getExifRotation, then hands the
 * bitmap to rotateBitmap, which swaps in a rotated copy. decodeSampled makes two passes: one reads
 * only the bounds to pick a power-of-two sample size, and a second does the real decode.
 */
package com.ralrorex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapUtil {
    private static Bitmap cachedBitmap = null;
    private static Bitmap cachedRotated = null;
    private static Bitmap cachedSampled = null;

    public static Bitmap decodeRotated(String path) {
        int exifRotation = BitmapUtil.getExifRotation(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return BitmapUtil.rotateBitmap(bitmap, exifRotation);
    }

    public static Bitmap decodeSampled(String path, int maxValue) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the flag
        // must be cleared before the second decode, or no bitmap comes back.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The same maxValue bounds both sides, so the larger ratio of the two drives sampling.
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, maxValue, maxValue);
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(path, options);
        int exifRotation = BitmapUtil.getExifRotation(path);
        return BitmapUtil.rotateBitmap(sampled, exifRotation);
    }

    /**
     * A null input gives null, and on OutOfMemoryError the original comes back unrotated; the
     * input is recycled only when a distinct new bitmap is returned, so callers must not reuse it
     * afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int exifRotation) {
        Bitmap bitmap2;
        Matrix matrix = new Matrix();
        matrix.postRotate((float)exifRotation);
        if (bitmap != null){
            bitmap2 = null;

            try{
                bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }catch (OutOfMemoryError e){
                bitmap2 = null;
            }
        }else{
            bitmap2 = null;
        }
        if (bitmap2 == null) {
            bitmap2 = bitmap;
        }
        if (bitmap != bitmap2) {
            bitmap.recycle();
        }
        return bitmap2;
    }

    public static int getExifRotation(String path) {
        int rotation;
        try {
            rotation = 0;
            // Only the three pure rotations map to degrees; flipped or transposed orientations, a
            // missing tag and an unreadable file all give 0.
            switch (new ExifInterface(path).getAttributeInt("Orientation", ExifInterface.ORIENTATION_NORMAL)) {
                default: {
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_90: {
                    rotation = 90;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_180: {
                    rotation = 180;
                    break;
                }
                case ExifInterface.ORIENTATION_ROTATE_270: {
                    rotation = 270;
                    break;
                }
            }
        } catch (IOException e) {
            rotation = 0;
            e.printStackTrace();
        }
        return rotation;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        SGLog.logDebug(("calculateInSampleSize:width=" + width + ",reqWidth=" + reqWidth + ";height=" + height + ",reqHeight=" + reqHeight));
        // Sampling is applied when either side exceeds the request; e.g. 4000x3000 against 1000
        // gives max ratio 4.0 and inSampleSize 4, while 1500x800 gives 2.
        if (width > reqWidth || height > reqHeight) {
            inSampleSize = 1;
            // 采样率按2的倍数增大，直到不小于宽高缩放比中较大的一个
            float maxRatio = Math.max((float) width / reqWidth, (float) height / reqHeight);
            // Doubles from 1 until it reaches maxRatio, so the result is a power of two and can
            // shrink the image below the request, e.g. 1500 wide against 1000 decodes at 750.
            for (; Float.compare((float)inSampleSize, maxRatio) < 0; inSampleSize = inSampleSize * 2) {
            }
        }
        SGLog.logDebug(("calculateInSampleSize inSampleSize=" + inSampleSize));
        return inSampleSize;
    }
}
