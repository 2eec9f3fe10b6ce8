/*
 * Sends JSON POST requests over HttpURLConnection and returns the raw body or a parsed object.
 * post checks connectivity first, adds the current network type to the given parameters, folds
 * them into the URL query string, and uses the system HTTP proxy when the active non-Wi-Fi
 * connection looks like a WAP access point. Only a 200 reply yields a body; any other status, lost
 * connectivity or exception yields null, which postAndParse passes on without parsing.
 */
package com.evrovan.plus.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.evrovan.plus.util.DeviceInfo;
import com.evrovan.plus.util.JsonUtils;
import com.evrovan.plus.util.Logger2;
import com.evrovan.plus.util.MetaDataReader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class NetworkClient {
    private static final String TAG = NetworkClient.class.getCanonicalName();

    private Context context;

    public NetworkClient(Context context) {
        this.context = context;
    }

    public static String appendParams(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder builder = new StringBuilder(url);
        int queryIndex = url.indexOf("?");
        if (queryIndex == -1) {
            builder.append("?");
        } else {
            // A url ending in "?" or "&" already has a separator, so none is added.
            if (queryIndex != (url.length() - 1) && !url.endsWith("&")) {
                builder.append("&");
            }
        }

        for (Map.Entry<String, String> e : params.entrySet()) {
            String k = e.getKey();
            String v = e.getValue();
            if (v == null) {
                continue;
            }
            builder.append(k);
            builder.append("=");

            // If encoding fails, the raw value is appended instead.
            try {
                v = URLEncoder.encode(v, "UTF-8");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            builder.append(v);
            builder.append("&");
        }
        // Drops the trailing "&" left by the last appended pair.
        builder.deleteCharAt(builder.length() - 1);
        url = builder.toString();
        return url;
    }

    /**
     * Reads until end of stream in 1 KB chunks, holding the whole body in memory; the caller
     * closes the stream.
     */
    private byte[] readStream(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int readSize;
        while (-1 != (readSize = in.read(b))) {
            bout.write(b, 0, readSize);
        }
        return bout.toByteArray();
    }

    /**
     * Logs a close failure rather than throwing, so cleanup in a finally block cannot replace a
     * result already read.
     */
    private void closeQuietly(InputStream in) {
        if (null != in) {
            try {
                in.close();
            } catch (Exception e) {
                Logger2.error(TAG, "error close stream", e);
            }
        }
    }

    /**
     * True only when ACCESS_NETWORK_STATE is granted, an active network exists, it is not Wi-Fi,
     * and its extra info contains "wap" in any case, e.g. "Foo-WAP" lowercases to "foo-wap" and
     * matches. Any exception during the lookup yields false.
     */
    private boolean isUsingWapProxy() {
        String USING_WAP_DEFAULT = "";
        boolean usingWapProxy = false;
        if (!MetaDataReader.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return usingWapProxy;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {

                int networkType = networkInfo.getType();
                if (networkType != ConnectivityManager.TYPE_WIFI) {
                    String extraInfo = networkInfo.getExtraInfo();
                    if (extraInfo == null) {
                        extraInfo = USING_WAP_DEFAULT;
                    } else {
                        extraInfo = extraInfo.toLowerCase();
                    }

                    if (extraInfo.contains("wap")) {
                        usingWapProxy = true;
                        Logger2.debug(TAG, "use local proxy");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            usingWapProxy = false;
        }
        return usingWapProxy;
    }

    /**
     * Decodes the body with the platform default charset and parses it into the given type;
     * returns null without parsing when post returns null.
     */
    public <T> T postAndParse(String url, Map<String, String> headers, byte[] content, Type clazz) {
        byte[] respMsg = post(url, headers, content);
        if (null == respMsg)
            return null;
        return JsonUtils.fromJson(new String(respMsg), clazz);
    }

    /**
     * Counts connecting as well as connected networks, and stays true if the lookup throws, so a
     * failed check does not block sending.
     */
    public boolean isNetworkAvailable() {
        boolean result = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm.getActiveNetworkInfo();
            result = (network != null && network.isConnectedOrConnecting());
        } catch (Exception ce) {
            Logger2.error(TAG, "error getActiveNetworkInfo", ce);
        }
        return result;
    }

    /**
     * The headers map is not sent as HTTP headers: it gets a "network" entry, written into the
     * caller's own map when one is passed, and its non-null entries become query parameters.
     */
    public byte[] post(String url, Map<String, String> headers, byte[] content) {
        if (!isNetworkAvailable()) {
            Logger2.warn(TAG, "network not ok");
            return null;
        }
        if (null == headers) {
            headers = new HashMap<>();
        }
        headers.put("network", DeviceInfo.getNetwork(context));
        url = appendParams(url, headers);
        byte[] retVal = null;
        HttpURLConnection httpUrlConnection = null;
        try {
            if (isUsingWapProxy()) {
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                // A missing or non-numeric proxy port makes parseInt throw; the catch below then
                // turns that into a null result.
                Proxy proxy = new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(proxyHost, Integer.parseInt(proxyPort)));
                httpUrlConnection = (HttpURLConnection) new URL(url).openConnection(proxy);
            } else {
                httpUrlConnection = (HttpURLConnection) new URL(url).openConnection();
            }


            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            // 10 s to connect, 30 s to read.
            httpUrlConnection.setConnectTimeout(10 * 1000);
            httpUrlConnection.setReadTimeout(30 * 1000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);

            // disable keep-alive below API level 8
            if (Build.VERSION.SDK_INT < 8) {
                System.setProperty("http.keepAlive", "false");
            }

            // Writing the body sends the request; a null content throws here and ends in the
            // catch.
            OutputStream os = httpUrlConnection.getOutputStream();
            os.write(content);
            os.flush();
            os.close();

            // getResponseCode waits for the reply; only 200 counts as success, so other 2xx codes
            // also return null.
            final int respCode = httpUrlConnection.getResponseCode();
            if (respCode == 200) {
                InputStream in = httpUrlConnection.getInputStream();
                try {
                    retVal = readStream(in);
                } finally {
                    closeQuietly(in);
                }
                httpUrlConnection.disconnect();
                Logger2.debug(TAG, "http post respose for " + url + ":\n" + new String(retVal));
            } else {
                Logger2.warn(TAG, "response code: " + respCode + " for " + url);
            }
        } catch (Exception e) {
            Logger2.error(TAG, "failed sending message", e);
        } finally {
            // Runs on every path, including exceptions, so the connection is released even when no
            // body was read.
            if (null != httpUrlConnection) {
                httpUrlConnection.disconnect();
            }
        }
        return retVal;
    }
}
