package com.evrovan.groupwenwen;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Entry point for load requests that return {@link GlideRequests}.
 */
public final class GlideApp {
    /**
     * Casts are safe only while the generated request manager factory builds GlideRequests; any
     * other manager type throws ClassCastException here.
     */
    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
