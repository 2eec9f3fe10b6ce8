package com.ralrorex.image;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads images into one ImageView through Glide. Web URLs go as GlideUrls that ask for webp;
 * with transformations turned off the options' transformations are dropped.
 */
public class GlideImageLoader {

    private final ImageView view;
    private boolean transformationEnabled = true;

    private GlideImageLoader(ImageView view) {
        this.view = view;
    }

    public static GlideImageLoader with(ImageView view) {
        return new GlideImageLoader(view);
    }

    /** No URL (a video without a cover) gives a null model, which Glide shows as a failed load. */
    public static GlideUrl buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return new GlideUrl(url, new LazyHeaders.Builder().addHeader("Accept", "image/webp,*/*;q=0.8").build());
    }

    public void setTransformationEnabled(boolean transformationEnabled) {
        this.transformationEnabled = transformationEnabled;
    }

    public void load(String url) {
        load(url, new RequestOptions());
    }

    public void load(Object model, RequestOptions options) {
        if (model instanceof String && ((String) model).startsWith("http")) {
            model = buildUrl((String) model);
        }
        if (!transformationEnabled) {
            options = options.dontTransform();
        }
        Glide.with(view).load(model).apply(options).into(view);
    }
}
