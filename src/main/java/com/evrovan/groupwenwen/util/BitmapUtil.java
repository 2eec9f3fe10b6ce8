/*
 * Decodes image files into bitmaps turned upright by their EXIF orientation, optionally
 * downsampled first. Both loaders decode the file, then pass the result and readExifRotation's
 * angle to rotateBitmap, which may recycle the decoded bitmap and hand back a rotated copy.
 * loadSampledBitmap adds a bounds-only pass first, so calculateInSampleSize can pick a
 * power-of-two divisor before the real decode.
 */
package com.evrovan.groupwenwen.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.ralrorex.util.SGLog;

import java.io.IOException;

public class BitmapUtil {

    private static Bitmap cachedRotated = null;
    private static Bitmap cachedOriginal = null;
    private static Bitmap cachedSampled = null;

    /**
     * 从文件加载Bitmap,然后判断拍摄角度,将Bitmap正转到正方向
     *
     * @param path Bitmap文件所在路径
     * @return bitmap
     */
    public static Bitmap loadRotatedBitmap(String path) {
        final Bitmap ret = BitmapFactory.decodeFile(path);
        return rotateBitmap(ret, readExifRotation(path));
    }

    /**
     * 从文件加载Bitmap，并对Bitmap进行采样
     * 减少OOM风险
     */
    public static Bitmap loadSampledBitmap(String path, int requestSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight and allocates no pixels. The same
        // request is used for both sides, so the larger ratio decides: 3000x2000 with request 800
        // gives scale 3.75, inSampleSize 4, and a 750x500 bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, requestSize, requestSize);
        // Must be turned off again, or the second decode would also return only the bounds.
        options.inJustDecodeBounds = false;
        final Bitmap ret = BitmapFactory.decodeFile(path, options);
        return rotateBitmap(ret, BitmapUtil.readExifRotation(path));
    }

    /**
     * Rotates by the given angle in degrees with filtering. The input is recycled only when a
     * distinct bitmap came back, so callers must use the return value and not the argument. On
     * null input or OutOfMemoryError, the argument itself is returned.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap result = null;
        try {
            if (bitmap != null) {
                result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                        .getHeight(), matrix, true);
            }
        } catch (OutOfMemoryError e) {
            result = null;
        }

        if (result == null) {
            result = bitmap;
        }
        if (bitmap != result) {
            bitmap.recycle();
        }
        return result;
    }

    //拿到图片的拍摄角度
    public static int readExifRotation(String filepath) {
        int rot = 0;
        try {
            ExifInterface exif = new ExifInterface(filepath);
            // Flip and transpose orientations fall through to the default and yield 0. So does a
            // file without the tag, or one whose EXIF cannot be read.
            int exifOrient = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            switch (exifOrient) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rot = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rot = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rot = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rot;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int width = options.outWidth;
        final int height = options.outHeight;
        SGLog.logDebug("calculateInSampleSize:" +
                "width=" + width + "," +
                "reqWidth=" + reqWidth + ";" +
                "height=" + height + "," +
                "reqHeight=" + reqHeight);
        int inSampleSize = 1;

        // Downsamples when either side exceeds the request. For example, 4000x3000 with a
        // request of 1000x1000 gives scale 4.0 and inSampleSize 4, and 1000x1000 would need 8.
        if (width > reqWidth || height > reqHeight) {
            float scale = Math.max((float) width / reqWidth, (float) height / reqHeight);
            // The result stays a power of two: it doubles until it reaches or passes the larger of
            // the two side ratios.
            while (Float.compare(inSampleSize, scale) < 0) {
                inSampleSize *= 2;
            }
        }

        SGLog.logDebug("calculateInSampleSize inSampleSize=" + inSampleSize);
        return inSampleSize;
    }
}
