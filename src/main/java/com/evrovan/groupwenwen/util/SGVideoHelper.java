/*
 * Checks that a stored video URL still answers before playback, and swaps in a fresh one from the
 * server when the check is refused. probeVideoUrl sends a tiny ranged GET through the shared
 * OkHttp client. A 403 leads to refreshVideoUrl, which asks the server for a new URL and stores it
 * in SGVideoUrlManager. Every path, including network errors and failed refreshes, ends in
 * player.startPlayback() on the main thread. The probe can therefore delay playback but never stop
 * it.
 */
package com.evrovan.groupwenwen.util;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.core.http.HttpClient;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.ui.help.SGVideoUrlManager;
import com.evrovan.groupwenwen.view.video.SGVideoPlayerImpl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SGVideoHelper {

    public static void probeVideoUrl(final SGVideoPlayerImpl player, final int urlType, String refererPath) {
        String url = SGVideoUrlManager.getInstance().getUrl(urlType);
        // The Range header asks for the first 51 bytes only. A server that honours it answers 206
        // and one that ignores it answers 200, and both count as usable.
        Request request = new Request.Builder().addHeader("User-Agent",player.getResources().getString(R.string.video_agent))
                .addHeader("Referer",refererPath)
                .addHeader("Accept-Encoding","gzip")
                .addHeader("Range","bytes=0-50")
                .url(url).build();
        // enqueue runs the request off the calling thread and delivers callbacks on OkHttp's
        // background threads, hence the posts to the main thread.
        HttpClient.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        player.startPlayback();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.code() == 200 || response.code() == 206) {
                            player.startPlayback();
                        } else {
                            // Example: 200 or 206 starts playback, 403 triggers a refresh, and 404
                            // or 500 still start playback with the stored URL unchanged.
                            if (response.code() == 403) {
                                refreshVideoUrl(player, urlType);
                            } else {
                                player.startPlayback();
                            }
                        }
                    }
                });
            }
        });
    }

    public static void refreshVideoUrl(final SGVideoPlayerImpl player, final int urlType){
        // urlType is sent as its decimal string; for example, 2 becomes "2".
        HttpExecutor.updateVideoUrl(player.getContext(), String.valueOf(urlType), new HttpRequestCallBack<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse data) {
                handleResponse((CommonResponse) data);
            }

            public void handleResponse(final CommonResponse response) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // errno 0 is taken as success, and only then is the new URL stored before
                        // playback starts. A failed refresh leaves the stored URL as it was.
                        if (response.getResult().getErrno() == 0) {
                            String url = response.getData();
                            SGVideoUrlManager.getInstance().setUrl(urlType, url);
                            player.startPlayback();
                        } else {
                            player.startPlayback();
                        }
                    }
                });
            }

            @Override
            public void onError(IOException e) {
                Worker.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        player.startPlayback();
                    }
                });
            }
        });
    }
}
