package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for a MiPush message: its content and extras. */
public class MiPushMessage implements Serializable {
    private String content;
    private HashMap<String, String> extra = new HashMap<>();

    public String getContent() {
        return content;
    }

    public Map<String, String> getExtra() {
        return extra;
    }
}
