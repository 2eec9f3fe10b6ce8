/*
 * Collects query parameters in a LinkedHashMap, so toQueryString emits them in first-put order;
 * putting a key again replaces its value but keeps its original place.
 */
package com.evrovan.groupwenwen.core.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Query parameters of a GET, kept in the order they are put.
 */
public class RequestParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void putInt(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    /**
     * "?k1=v1&k2=v2" with the values URL-encoded; a null value leaves its key out, and no
     * parameters give "".
     */
    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            // The first pair actually written gets '?', so a leading null value leaves no stray
            // '&'. Keys are written unencoded. For example, put("q","a b") then putInt("page",2)
            // gives "?q=a+b&page=2".
            sb.append(sb.length() == 0 ? '?' : '&').append(e.getKey()).append('=');
            try {
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (UnsupportedEncodingException ex) {
                // Every Java platform must support UTF-8, so this is not expected to happen.
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }
}
