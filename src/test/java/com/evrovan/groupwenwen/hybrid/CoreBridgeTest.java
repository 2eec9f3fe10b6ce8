package com.evrovan.groupwenwen.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.ActivityActivity;
import com.ralrorex.util.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreBridgeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @After
    public void stopServer() {
        // Runs after each test, even a failed one, so the server's port is freed.
        server.stop();
    }

    @Test
    public void aPageCallIsDispatchedToItsHandlerAndAnswered() throws Exception {
        server = new StandInServer(0).start();
        SharedPreferencesUtils.putDefaultInt(app, "login_mode", 3);
        // The stored ldkey is the server's key for user 1001, so the cookie check below compares
        // the same value.
        SharedPreferencesUtils.putString(app, "user_ldkey", server.store.ldkey("1001"));
        String page = server.url() + "/mobile/app/topic/?type=1";
        ActivityActivity screen = Robolectric.buildActivity(ActivityActivity.class,
                new Intent(app, ActivityActivity.class).putExtra("url", page)).setup().get();
        SGWebView web = screen.findViewById(R.id.sgwb_activity);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getUserAgentString().startsWith("inLDApp_Android_"));
        assertTrue(CookieManager.getInstance().getCookie(page).contains("ldkey=" + server.store.ldkey("1001")));

        String options = "{\"type\":1,\"buttonTitle\":\"分享活动\",\"options\":{\"title\":\"t\",\"shareUrl\":\"" + page + "\"}}";
        // Uri.encode keeps the JSON's quotes and braces intact in the query; #cb1 is the callback
        // id. The inLDApp call further down passes its JSON unencoded, and it is answered as well.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "luedong://core/setButtons?" + Uri.encode(options) + "#cb1");
        TextView action = screen.findViewById(R.id.btn_action);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("分享活动", action.getText().toString());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "luedong://core/inLDApp?{\"type\":0}#cb2");
        // The answer is evaluated only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:JSBridge.onFinish('cb2', {\"code\":0,\"msg\":\"ok\",\"result\":{\"isFromLDApp\":1}});",
                shadowOf(web).getLastEvaluatedJavascript());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "luedong://core/inLDApp#cb3");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a call without parameters is answered too",
                "javascript:JSBridge.onFinish('cb3', {\"code\":0,\"msg\":\"ok\",\"result\":{\"isFromLDApp\":1}});",
                shadowOf(web).getLastEvaluatedJavascript());
    }
}
