/*
 * Checks that hand-written ids reach the app's resources: getWeixinAppId joins a literal prefix to
 * a string resource, the model module's app_name equals the luedong app's, and both R classes hold
 * the same SOGO_SECRET_TWO id.
 */
package com.ralrorex.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void handWrittenIdsReachTheAppsResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("WEIXIN_APPID_PART" + context.getString(com.evrovan.luedong.R.string.WEIXIN_APPID_TWO),
                AppConfig.getWeixinAppId(context));
        assertEquals(context.getString(com.evrovan.luedong.R.string.app_name),
                context.getString(com.ralrorex.model.R.string.app_name));
        assertEquals(com.evrovan.luedong.R.string.SOGO_SECRET_TWO, R.string.SOGO_SECRET_TWO);
    }
}
