/*
 * Sends fire-and-forget statistics pings as HTTP GET requests, with every parameter packed into
 * the query string. init fills the shared static baseUrl and deviceId, and both report paths read
 * them, so init must run before any report. Each report moves onto the network executor, builds
 * its URL there and enqueues an asynchronous OkHttp call. The response is discarded except for
 * closing its body. Page reports use the Retrofit client's OkHttp instance, and action reports use
 * HttpClient's.
 */
package com.evrovan.groupwenwen.app;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ralrorex.net.RetrofitClient;
import com.ralrorex.util.DeviceUtil;
import com.ralrorex.util.executor.AppExecutors;
import com.evrovan.groupwenwen.core.http.HttpClient;
import com.evrovan.groupwenwen.core.manager.UserManager;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SGStatisticManager {
    private static String baseUrl;
    private static String deviceId;

    public static void init(Context sContext) {
        // The luedong.server system property can override the server root. The fixed tail already
        // adds the first query parameters, so every later parameter starts with an ampersand.
        baseUrl = System.getProperty("luedong.server", "https://stats.example") + "/pr/pingd/?sc=ldapi" + "&os=android";
        deviceId = DeviceUtil.getDeviceSerial(sContext);
    }

    public static void reportPage(final String page, final String tagId) {
        AppExecutors.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Log.d("SGStatisticManager", "reportPage page:"+page+", tagId:"+tagId);

                StringBuilder sb = new StringBuilder().append(baseUrl);
                sb.append("&ld_mid=").append(deviceId);
                // The uid parameter is always present. For a guest it is sent with an empty value
                // rather than left out, so the parameter layout is the same for every user, and
                // tag_id below follows the same rule.
                sb.append("&uid=");
                if(!UserManager.getInstance().isGuest()){
                    sb.append(UserManager.getInstance().getUid());
                }
                sb.append("&ch=").append(page);
                sb.append("&tag_id=");
                if (!TextUtils.isEmpty(tagId)) {
                    sb.append(tagId);
                }
                // The URL is built inside the executor task, so uid reflects the login state when
                // the task runs, not when reportPage was called.
                RetrofitClient.getInstance().getOkHttpClient().newCall(
                        new Request.Builder()
                        .url(sb.toString())
                        .build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // Closing the body releases the connection back to OkHttp. The
                            // response content is never read, and a failed request is neither
                            // retried nor reported.
                            response.body().close();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    public static void reportAction(final String action, final String tagId){
        // The cast selects the List overload, because a bare null would match both three-argument
        // versions.
        reportAction(action, tagId, (List<ReportEntity>) null);
    }

    public static void reportAction(final String action, final String tagId, final List<ReportEntity> entities) {
        AppExecutors.getNetworkExecutor().execute(new Runnable() {
            @Override
            public void run() {

                Log.d("SGStatisticManager", "reportAction action:"+action+", tag_id:"+tagId);

                StringBuilder sb = new StringBuilder().append(baseUrl);
                sb.append("&ld_mid=").append(deviceId);
                sb.append("&uid=");
                if(!UserManager.getInstance().isGuest()){
                    sb.append(UserManager.getInstance().getUid());
                }
                sb.append("&ch=").append(action);
                sb.append("&tag_id=");
                if (!TextUtils.isEmpty(tagId)) {
                    sb.append(tagId);
                }

                if (entities!=null && entities.size() > 0) {
                    StringBuilder sb1 = new StringBuilder();
                    for(int i=0; i<entities.size(); i++){
                        sb1.append(entities.get(i).getEntityId()).append("_").append(entities.get(i).getEntityValue()).append(";");
                    }
                    // Each entity adds id_value followed by a semicolon, and the final semicolon
                    // is then cut off. For example, entities (3, a) and (5, b) build 3_a;5_b; and
                    // are sent as ids=3_a;5_b.
                    sb.append("&ids=").append(sb1.toString().substring(0, sb1.length()-1));
                }

                HttpClient.getInstance().getClient().newCall(
                        new Request.Builder()
                                .url(sb.toString())
                                .build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            response.body().close();
                        } catch (Exception e) {

                        }
                    }
                });
            }
        });
    }

    public static void reportAction(final String action, final String tagId, final ReportEntity entity) {
        // Wraps the single entity in a one-element list so it goes through the same ids encoding.
        reportAction(action, tagId, Arrays.asList(entity));
    }

    /**
     * A holder for one id/value pair of the ids parameter. The value is appended through string
     * conversion, so a null value appears as the text null.
     */
    public static class ReportEntity{
        private int entityId;
        private String entityValue;

        public int getEntityId() {
            return entityId;
        }

        public void setEntityId(int entityId) {
            this.entityId = entityId;
        }

        public String getEntityValue() {
            return entityValue;
        }

        public void setEntityValue(String entityValue) {
            this.entityValue = entityValue;
        }
    }
}
