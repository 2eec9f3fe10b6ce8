/*
 * Stand-in for the Tencent COS SDK's client, a storage server's client: it PUTs the file to
 * <endPoint>/<bucket><cosPath> on the storage server the video sign names (the stand-in server
 * stores it and serves it back) on a background thread. An insert-only upload of a path that exists
 * already fails with -177, as COS does.
 */
package com.tencent.cos;

import android.content.Context;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class COSClient {

    private final COSClientConfig config;

    /**
     * The context, appId and persistenceId are ignored in this stub, so the upload URL is built
     * from the config's endPoint, the bucket and the path alone. The COS SDK uses the appId as
     * well when it builds its upload URL.
     */
    public COSClient(Context context, String appId, COSClientConfig config, String persistenceId) {
        this.config = config;
    }

    public void putObject(PutObjectRequest request) {
        new Thread(() -> upload(request), "cos-upload-" + request.getRequestId()).start();
    }

    private void upload(PutObjectRequest request) {
        COSResult result = new COSResult();
        File file = new File(request.getSrcPath());
        HttpURLConnection connection = null;
        try {
            String base = config.endPoint.startsWith("http") ? config.endPoint : "https://" + config.endPoint;
            URL url = new URL(base + "/" + request.getBucket() + request.getCosPath());
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(config.connectionTimeout);
            connection.setReadTimeout(config.socketTimeout);
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(file.length());
            connection.setRequestProperty("Authorization", request.getSign());
            connection.setRequestProperty("x-cos-insert-only", request.getInsertOnly());
            long total = file.length();
            long sent = 0;
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    request.getListener().onProgress(request, sent, total);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                result.code = 0;
                result.msg = "SUCCESS";
                result.url = url.toString();
                request.getListener().onSuccess(request, result);
            } else {
                result.code = status == HttpURLConnection.HTTP_CONFLICT ? -177 : -status;
                result.msg = "upload failed: HTTP " + status;
                request.getListener().onFailed(request, result);
            }
        } catch (IOException | RuntimeException e) {
            result.code = -1;
            result.msg = "upload failed: " + e.getMessage();
            request.getListener().onFailed(request, result);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
