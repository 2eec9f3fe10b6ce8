/*
 * Reads image width and height from underscore-separated URL segments and uses the height-to-width
 * ratio to pick either a resized, top-left cropped thumbnail URL or the caller's default.
 */
package com.ralrorex.util;

import android.text.TextUtils;

public class YunTuApi {

    public static int[] parseSize(String url) {
        if (!TextUtils.isEmpty(url)) {
            String[] parts = url.split("_");
            if (parts != null && parts.length >= 4) {
                try {
                    // Width and height are the third-last and second-last segments:
                    // "a_b_800_600_x" gives {800, 600}; fewer than four segments or non-numeric
                    // values give null.
                    return new int[] {Integer.parseInt(parts[parts.length - 3]), Integer.parseInt(parts[parts.length - 2])};
                } catch (Exception e) {
                }
            }
        }

        return null;
    }

    public static float getAspectRatio(String ytUrl) {
        int[] size = parseSize(ytUrl);
        if (size != null && size.length == 2) {
            try {
                // Height over width, so 800x600 gives 0.75; a zero width yields a float infinity
                // or NaN instead of an exception, and unparseable URLs return -1.
                return size[1] * 1.0f / (size[0] * 1.0f);
            } catch (Exception e) {
            }
        }

        return -1;
    }

    public static String buildThumbUrl(int sw, int sh, String ytUrl, String defaultUrl) {
        if ( ytUrl != null && isRatioExceeding(ytUrl, sw, sh)) {
            // Example: a 1080x1920 target gives a 360x640 thumbnail request.
            int tw = sw / 3;
            int th = sh / 3;

            // resize to a third of the given size, then crop from the top-left corner
            defaultUrl = "http://img01.cdn.example/v2/thumb/resize/w/" +
                    tw + "/h/" +
                    th + "/t/2/zi/on/crop/x/0/y/0/w/" + tw + "/h/" + th + "/t/0/retype/ext/auto?appid=YOUR_APP_ID&url=" + ytUrl + "/0";
        }
        return defaultUrl;
    }

    public static boolean isRatioExceeding(String ytUrl, int sw, int sh) {
        float ratio = getAspectRatio(ytUrl);
        // True when the image is taller relative to its width than the target, e.g. ratio 2.0
        // against 1920/1080 ≈ 1.78; a -1 ratio from an unparseable URL fails this for positive
        // sizes.
        float th = sh * 1.0f/sw;
        return ratio > th;
    }

    public static boolean isPanorama(String url) {
        float ratio = getAspectRatio(url);
        // True when the height is more than twice the width; unparseable URLs give -1 and return
        // false.
        return ratio > 2;
    }
}
