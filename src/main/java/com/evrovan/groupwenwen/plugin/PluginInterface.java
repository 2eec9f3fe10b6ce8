package com.evrovan.groupwenwen.plugin;

import android.content.Context;
import android.view.View;

/**
 * 组件化模块的接口<P/>
 * 用于Activity页面上一些业务功能模块的处理
 */
public interface PluginInterface {
    /**
     * 功能类的具体实现
     *
     * @param target 插件使用的Context
     * @param view   activity的目标View
     */
    void apply(Context target, View view);
}
