/*
 * Runs startup work: it starts a version check, asks the server for app configuration and empties
 * the detail and search image directories. The configuration request is asynchronous, so the
 * directories are cleared before its answer arrives. A successful answer writes the search image,
 * service agreement and privacy URLs into static AppConfig fields.
 */
package com.evrovan.groupwenwen.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ralrorex.config.AppConfig;
import com.ralrorex.model.distinct.AppConfigData;
import com.ralrorex.model.distinct.AppConfigInfo;
import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.SGLog;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;
import com.evrovan.groupwenwen.core.update.UpdateManager;

import java.io.IOException;

public class AppPlugin implements PluginInterface {


    @Override
    public void apply(Context context, View view) {

        //检查更新
        UpdateManager.getInstance().checkVersion(context, false);

        // The application context is passed, so the request gets it instead of the context given
        // to apply.
        loadAppConfig(context.getApplicationContext(), view);

        //清理详情图片目录
        AppUtil.clearDirectory(AppUtil.getDetailPicDir(context));

        //清理搜索图片目录
        AppUtil.clearDirectory(AppUtil.getSearchPicDir(context));
    }


    private void loadAppConfig(Context context, View view) {

        HttpExecutor.fetchAppConfig(context, new HttpRequestCallBack<AppConfigInfo>() {

            @Override
            public void onSuccess(AppConfigInfo baseData) {
                handleConfig( (AppConfigInfo) baseData);
            }

            public void handleConfig(AppConfigInfo response) {
                // All three URLs are set only when errno is 0, data is present and the search
                // image URL is non-empty; if that URL is empty, the service and privacy URLs keep
                // their previous values too.
                if (response != null &&
                        response.getData() != null &&
                        response.getResult() != null &&
                        response.getResult().getErrno() == 0) {
                    AppConfigData configData = response.getData();
                    if (configData != null && !TextUtils.isEmpty(configData.getSearch_img_url())) {

                        AppConfig.searchPicUrl       = configData.getSearch_img_url();
                        AppConfig.serviceUrl             = configData.getPolicies_url();      // 用户服务协议链接地址
                        AppConfig.privateUrl             = configData.getPrivate_url();      // 隐私政策链接地址
                        SGLog.logMessage("AppConfig.searchPicUrl=" + AppConfig.searchPicUrl);
                    }
                }
            }

            @Override
            public void onError(IOException e) {

            }
        });
    }
}
