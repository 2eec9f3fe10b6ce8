package com.ralrorex.image.progress;

import okhttp3.OkHttpClient;

/**
 * Holds the one OkHttp client that image downloads share.
 */
public final class ProgressManager {

    private static OkHttpClient okHttpClient;

    private ProgressManager() {
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        return okHttpClient;
    }
}
