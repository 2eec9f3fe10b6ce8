/*
 * Central Glide entry point for the app's lists and views. Every loadImage overload narrows down
 * to the five-argument one, which picks the model, chooses bitmap or drawable decoding and applies
 * the options. Screens first record sizes with setPicWidth and setImageSize. Those static values
 * are read whenever options are built, so they must be set before the loads that should use them,
 * and they apply to every later load. getBitmapFromUri stands apart and decodes a picked image
 * straight to a Bitmap.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.evrovan.groupwenwen.R;
import com.ralrorex.image.GlideImageLoader;
import com.ralrorex.util.SGLog;
import com.ralrorex.util.VUtil;

import java.io.InputStream;

/**
 * Glide loads of the lists and views. Web URLs ask for webp as GlideImageLoader's do. A load with
 * asBitmap shows a still picture (a GIF's first frame); without it a GIF animates.
 */
public class ImageUtils {

    /** The load type of a video cover: the default options fitted to the size set by setImageSize. */
    public static final int TYPE_DEFAULT = 0;

    /**
     * Shared base options. Callers that need changes clone it first, as newOptions and the sized
     * overload do, so the shared instance keeps only the placeholder.
     */
    public static RequestOptions defaultOptions = new RequestOptions().placeholder(R.color.topic_pic_default_bg);

    public static final OptionsBuilder optionsBuilder = new OptionsBuilder();

    /**
     * Stays 0 until set; newOptions then leaves the size to Glide.
     */
    private static int picWidth;
    private static int imageWidth;
    private static int imageHeight;

    public static class OptionsBuilder {
        /** A fresh copy of the default options, sized to one picture of a multi-picture card once that is known. */
        public RequestOptions newOptions() {
            RequestOptions options = defaultOptions.clone();
            // override with one argument asks for a square of picWidth on each side; for example,
            // 360 gives 360×360.
            return picWidth > 0 ? options.override(picWidth) : options;
        }
    }

    public static void setPicWidth(int width) {
        picWidth = width;
    }

    public static void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public static void loadImage(Context context, ImageView view, String url) {
        loadImage(context, view, url, false, defaultOptions);
    }

    public static void loadImage(Context context, ImageView view, String url, RequestOptions options) {
        loadImage(context, view, url, false, options);
    }

    public static void loadImage(Context context, ImageView view, String url, boolean asBitmap, int type) {
        RequestOptions options = defaultOptions.clone();
        // Both sides must be positive. While either is still 0, the load keeps the view's own
        // size.
        if (imageWidth > 0 && imageHeight > 0) {
            options = options.override(imageWidth, imageHeight);
        }
        loadImage(context, view, url, asBitmap, options);
    }

    public static void loadImage(Context context, ImageView view, String url, boolean asBitmap, RequestOptions options) {
        // The prefix test also matches https. Local paths and null go to Glide unchanged.
        Object model = url != null && url.startsWith("http") ? GlideImageLoader.buildUrl(url) : url;
        RequestManager manager = Glide.with(context);
        (asBitmap ? manager.asBitmap() : manager.asDrawable()).load(model).apply(options).into(view);
    }

    /** A round icon with the default avatar until it loads. */
    public static void loadIcon(Context context, ImageView view, String url) {
        loadImage(context, view, url, true, new RequestOptions().circleCrop().placeholder(R.drawable.morentouxiang_xiao));
    }

    public static void loadImageUri(Context context, ImageView view, Uri uri, RequestOptions options) {
        Glide.with(context).load(uri).apply(options).into(view);
    }

    /** Decodes a picture the camera or gallery handed over; null when it can't be read. Call it off the main thread. */
    public static Bitmap getBitmapFromUri(Uri uri) {
        if (uri.getScheme() == null) { // the publish screens hand a camera photo over as its file's path
            return BitmapFactory.decodeFile(uri.getPath());
        }
        try (InputStream in = VUtil.getApplication().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            SGLog.logThrowable(e);
            return null;
        }
    }
}
