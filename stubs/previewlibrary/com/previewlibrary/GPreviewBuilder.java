/**
 * Stand-in for previewlibrary's GPreviewBuilder (the app's fork is served by no registry): collects
 * the pictures of a tapped image grid and opens GPreviewActivity at the tapped one. Only the data
 * forms the app calls are here.
 */
package com.previewlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GPreviewBuilder {

    static final String KEY_URLS = "preview_urls";
    static final String KEY_INDEX = "preview_index";

    private final Context context;
    private final ArrayList<String> urls = new ArrayList<>();
    private int index;

    private GPreviewBuilder(Context context) {
        this.context = context;
    }

    public static GPreviewBuilder from(Context context) {
        return new GPreviewBuilder(context);
    }

    /** A grid: the original of each picture where there is one, else its thumbnail. */
    public GPreviewBuilder setData(int index, List<ImageView> views, List<String> thumbUrls,
            List<String> originUrls, List<Integer> types) {
        this.index = index;
        for (int i = 0; i < thumbUrls.size(); i++) {
            String origin = originUrls != null && i < originUrls.size() ? originUrls.get(i) : null;
            urls.add(origin != null && origin.length() > 0 ? origin : thumbUrls.get(i));
        }
        return this;
    }

    public GPreviewBuilder setData(ImageView view, String originUrl, String srcUrl, int type) {
        return setData(0, Collections.singletonList(view), Collections.singletonList(srcUrl),
                Collections.singletonList(originUrl), null);
    }

    public GPreviewBuilder setData(ImageView view, String url) {
        urls.add(url);
        return this;
    }

    public GPreviewBuilder setData(ImageView view, List<ImageView> views, List<String> urls) {
        this.index = Math.max(0, views.indexOf(view));
        this.urls.addAll(urls);
        return this;
    }

    public void start() {
        Intent intent = new Intent(context, GPreviewActivity.class)
                .putStringArrayListExtra(KEY_URLS, urls)
                .putExtra(KEY_INDEX, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
