/*
 * Eagerly created singleton that maps each URL to at most one DownloadListener. Adding under a URL
 * that is already present replaces the earlier listener, and removeListener drops it. The listener
 * interface declares no methods.
 */
package com.evrovan.groupwenwen.util;

import java.util.HashMap;
import java.util.Map;

public class GlideDLMonitor {

    public interface  DownloadListener{
    }

    private static GlideDLMonitor instance = new GlideDLMonitor();

    private Map<String, DownloadListener> listeners = new HashMap<>();

    private GlideDLMonitor(){
    }

    public static GlideDLMonitor getInstance() {
        return instance;
    }

    public void addListener(String url, DownloadListener listener) {
        listeners.put(url, listener);
    }

    public void removeListener(String url) {
        listeners.remove(url);
    }
}
