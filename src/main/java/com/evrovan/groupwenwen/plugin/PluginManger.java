/*
 * Static entry points that build a fresh plugin for each call and apply it at once, plus a
 * pass-through to WebLaunchManager for the web launch URL.
 */
package com.evrovan.groupwenwen.plugin;

import android.content.Context;
import android.view.View;

import com.evrovan.groupwenwen.app.WebLaunchManager;

/**
 * 插件的管理类入口
 */

public class PluginManger {
    /**
     * 拿到网页拉起的URL
     */
    public static String getLaunchUrl() {
        return WebLaunchManager.getInstance().pollUrl();
    }


    public static void runAppPlugin(Context target, View view) {
        AppPlugin plugin = new AppPlugin();
        plugin.apply(target, view);
    }

    public static void runWebLaunchPlugin(Context target, View view) {
        WebLaunchPlugin plugin = new WebLaunchPlugin();
        plugin.apply(target, view);
    }
}
