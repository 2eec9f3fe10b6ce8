/*
 * Assembles a User-Agent value from DeviceUtil and NetStatusUtil lookups. The device model first
 * passes through encodeNonAsciiText, so non-ASCII characters are URL-encoded before they reach the
 * header.
 */
package com.ralrorex.net;

import android.content.Context;

import com.ralrorex.util.DeviceUtil;
import com.ralrorex.util.NetStatusUtil;
import com.ralrorex.util.StringUtils;

import java.net.URLEncoder;

public class NetHelper {
    /**
     * 获取userAgent
     * format: <model name>,Android<OS version>,<net type>
     */
    public static String getUserAgent(Context ctx) {

        String models = DeviceUtil.getDeviceModel();

        models = encodeNonAsciiText(models);

        String osVersionName = DeviceUtil.getOsVersion();

        String netType = NetStatusUtil.getNetTypeName(ctx);

        String userAgent = models + ",Android" + osVersionName + "," + netType;

        return userAgent;
    }

    private static String encodeNonAsciiText(String text) {
        String ret = StringUtils.trimSpaces(text);
        // Compares the char count with the byte count in the default charset, which is UTF-8 on
        // Android. For example, "ab中" has 3 chars but 5 bytes, so it gets encoded, while pure
        // ASCII keeps both counts equal and stays unchanged.
        if (ret.length() < ret.getBytes().length) {
            try {
                ret = URLEncoder.encode(ret, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                // If encoding fails the model becomes empty, so the agent string then begins with
                // ",Android".
                ret = "";
            }
        }
        return ret;
    }
}
