/*
 * Thin wrapper that passes an event id, with the application context, to MobclickAgent, so callers
 * need no Context.
 */
package com.evrovan.groupwenwen.util;

import com.ralrorex.util.VUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * Reports a click or view event, by its event id, to the analytics service.
 */
public class Util {

    public static void reportEvent(String eventId) {
        MobclickAgent.onEvent(VUtil.getApplication(), eventId);
    }
}
