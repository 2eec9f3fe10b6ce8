/*
 * Holds two independent first-in, first-out queues of launch strings, one of raw JSON launch
 * payloads and one of URLs, shared through a lazily created single instance. Producers add entries
 * and a consumer polls them later, and because the queues are concurrent, the two sides can run on
 * different threads.
 */
package com.evrovan.groupwenwen.app;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralrorex.model.distinct.WebLaunchData;
import com.ralrorex.util.SGLog;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WebLaunchManager {
    private static WebLaunchManager instance = null;
    ConcurrentLinkedQueue<String> launchDataQueue = new ConcurrentLinkedQueue<String>();
    ConcurrentLinkedQueue<String> urlQueue = new ConcurrentLinkedQueue<>();

    public static WebLaunchManager getInstance() {
        if (instance == null) {
            synchronized (WebLaunchManager.class) {
                if (instance == null) {
                    instance = new WebLaunchManager();
                }
            }
        }

        return instance;
    }

    public void addLaunchData(String json) {
        launchDataQueue.add(json);
    }

    public void addUrl(String url) {
        urlQueue.add(url);
    }

    public String pollUrl() {
        // Returns null once the queue is empty.
        return urlQueue.poll();
    }

    /**
     * Polling removes the entry before parsing, so malformed JSON is consumed and lost. The result
     * is null when the queue is empty or when Gson throws.
     */
    public WebLaunchData pollWebLaunchData() {
        WebLaunchData webLaunchData = null;

        String json = launchDataQueue.poll();//json串
        SGLog.logMessage("getWebLaunchData mWebLaunchData=" + json);

        if (json != null) {
            try{
                Gson mGson = new Gson();
                webLaunchData = mGson.fromJson(json, WebLaunchData.class);
            } catch (JsonParseException e) {
                SGLog.logMessage("getWebLaunchData Json Parse JsonParseException=" + e.getMessage());
            } catch (Exception e) {
                SGLog.logMessage("getWebLaunchData Json Parse Exception=" + e.getMessage());
            }

            if (webLaunchData == null) {
                SGLog.logMessage("webLaunchData=null");
            } else {
                SGLog.logMessage("webLaunchData!=null");
            }
        }

        return webLaunchData;
    }
}
