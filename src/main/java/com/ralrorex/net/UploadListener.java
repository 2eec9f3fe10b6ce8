/*
 * Callbacks an upload reports through: start, byte progress, parsed result or error.
 */
package com.ralrorex.net;

public interface UploadListener<T> {

    void onStart();

    void onProgress(long totalBytesWritten, long contentLength);

    void onSuccess(T entity);

    void onError(Throwable throwable);
}
