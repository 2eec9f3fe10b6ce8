/*
 * OkHttp interceptor that swaps a request's body for a CountingRequestBody reporting to the single
 * listener given at construction. The request is rebuilt with its original method.
 */
package com.ralrorex.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reports the upload progress of each request body to the listener, by wrapping the body in a
 * CountingRequestBody.
 */
public class UpLoadProgressInterceptor implements Interceptor {

    private final UploadListener uploadListener;

    public UpLoadProgressInterceptor(UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // A GET or other bodyless request has nothing to upload, so it proceeds unchanged.
        if (request.body() == null) {
            return chain.proceed(request);
        }
        // newBuilder keeps the URL and headers. The method must be passed again because method()
        // is the call that sets the new body.
        Request counted = request.newBuilder()
                .method(request.method(), new CountingRequestBody(request.body(), uploadListener))
                .build();
        return chain.proceed(counted);
    }
}
