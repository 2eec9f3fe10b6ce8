/*
 * Camera and media helpers: naming a photo file in the public DCIM Camera folder, registering an
 * image path in MediaStore, and checking whether any activity can handle an Intent.
 */
package com.evrovan.groupwenwen.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CameraUtils {
    private final static String tag = CameraUtils.class.getSimpleName();

    public static File createImageFile() {
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        File file = null;
        // Creates the folder when absent; if it is missing and mkdirs fails, null is returned.
        if (!path.exists() && !path.mkdirs()) {
            Log.d(tag, "Failed to create media storage directory");
            return null;
        } else {
            // Locale.US keeps the digits ASCII; two calls in the same second get the same name.
            // Only the File object is built, nothing is written.
            String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            file = new File(path.getPath() + File.separator + "IMG_" + time + ".jpg");
        }

        return file;
    }

    public static final String insertImage(ContentResolver cr,
                                           String path,
                                           String title,
                                           String description) {
        Uri url = null;
        String stringUrl = null;    /* value to be returned */

        ContentValues values = new ContentValues();
        // The row points at the existing file through DATA and marks it as JPEG.
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DESCRIPTION, description);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, path);

        try {
            url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            Log.e(tag, "Failed to insert image", e);
            if (url != null) {
                // Will delete info in current cursor
                cr.delete(url, null, null);
                url = null;
            }
        }

        // Null when the insert failed or the resolver returned no Uri.
        if (url != null) {
            stringUrl = url.toString();
        }

        return stringUrl;
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        // True when at least one activity matches; a null list counts as none.
        return list != null && list.size() > 0;
    }
}
