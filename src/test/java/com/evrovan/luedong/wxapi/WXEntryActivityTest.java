/*
 * Feeds WXEntryActivity the response intents for a finished share and for a sign-in, and checks
 * what it does with each. A share response shows a success toast and resets the wechat_share_flag
 * preference to 0. A sign-in response posts its code on the default EventBus, which this test
 * object subscribes to.
 */
package com.evrovan.luedong.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

import com.evrovan.groupwenwen.util.WXShareUtil;
import com.ralrorex.model.distinct.Event;
import com.ralrorex.util.SharedPreferencesUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written by onLoginCode when an Event.WXLoginEvent is posted while this object is registered.
     */
    private String loginCode;

    @Subscribe
    public void onLoginCode(Event.WXLoginEvent event) {
        loginCode = event.mLoginCode;
    }

    @Test
    public void aShareIsAnsweredWithSuccess() throws Exception {
        // The flag is set to 1 before sharing; after the response the test expects it back at 0.
        SharedPreferencesUtils.putDefaultInt(app, "wechat_share_flag", 1);
        WXShareUtil.share("http://127.0.0.1/share/1", "title", "content", "", 1, app);
        // The started intent is polled for up to 5 s rather than read once, so the share has time
        // to start the activity.
        long end = System.currentTimeMillis() + 5000;
        Intent answer;
        while ((answer = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();

        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        assertEquals("分享成功", toast.getText().toString());
        assertEquals(0, SharedPreferencesUtils.getDefaultInt(app, "wechat_share_flag", 0));
    }

    @Test
    public void aSignInAnswerPostsItsCode() {
        EventBus.getDefault().register(this);
        // The response is built by hand under the SDK's intent keys, so create() parses it like
        // one delivered from outside.
        Intent answer = new Intent(app, WXEntryActivity.class)
                .putExtra("_wxapi_command_type", 1)
                .putExtra("_wxapi_baseresp_errcode", 0)
                .putExtra("_wxapi_sendauth_resp_token", "code-1002");
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        // Unregistering keeps this instance off the shared default bus for later tests, so
        // loginCode must already be set by the time create() returns.
        EventBus.getDefault().unregister(this);

        assertEquals("code-1002", loginCode);
    }
}
