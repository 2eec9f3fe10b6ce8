package com.evrovan.groupwenwen.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.activity.DetailActivity;
import com.evrovan.luedong.wxapi.WXEntryActivity;
import com.ralrorex.model.distinct.ShareData;
import com.ralrorex.net.StandInServerRule;
import com.ralrorex.net.UrlManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StandInServerRule rule = new StandInServerRule();
    /**
     * Set inside the test from the per-test rule, so open and waitForReport must only run after
     * that assignment.
     */
    private StandInServer server;

    /**
     * Every share uses answer id 24 and the TYPE_ANSWER ordinal, which is what waitForReport later
     * matches as target_id "24".
     */
    private ShareDialog open(Activity host) {
        ShareData data = new ShareData();
        data.setDetail_id("24");
        data.setTitle("开外循环");
        data.setShareUrl(server.url() + "/answer/24");
        data.setContent("一两分钟就干净了");
        ShareDialog dialog = new ShareDialog(host, R.style.shareDialogTheme);
        dialog.setShareData(DetailActivity.DetailType.TYPE_ANSWER.ordinal(), data);
        dialog.show();
        return dialog;
    }

    /**
     * Reads the message view of the most recent toast. It fails if no toast was shown since the
     * last reset.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Reports reach the server asynchronously, so this polls every 10 ms for up to 10 s until one
     * with the given dest appears. It then asserts the full field order and values, for example
     * dest "1" for QQ and "3" for WeChat below.
     */
    private void waitForReport(String dest) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!server.store.reports.toString().contains("\"dest\":\"" + dest + "\"")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertTrue(server.store.reports.toString().contains("\"target_id\":\"24\",\"target_type\":\"2\",\"dest\":\"" + dest + "\""));
    }

    @Test
    public void aShareReachesQQOrWeChatAndIsReported() throws Exception {
        server = rule.server;
        UrlManager.initBaseUrl();
        Activity host = Robolectric.setupActivity(Activity.class);
        ShareDialog dialog = open(host);
        dialog.findViewById(R.id.share_to_qq).performClick();
        // Runs the callbacks the click posted to the main looper, so the dialog is dismissed and
        // the toast shown before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("分享成功", toast());
        waitForReport("1");

        // Clearing toasts keeps the QQ share's "分享成功" from passing the WeChat check.
        ShadowToast.reset();
        dialog = open(host);
        dialog.findViewById(R.id.share_to_weixin).performClick();
        // The WeChat activity may start after the click returns, so this polls the application's
        // started activities for up to 10 s.
        long end = System.currentTimeMillis() + 10_000;
        Intent answer;
        while ((answer = shadowOf(app).getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Creating WXEntryActivity with the captured intent stands in for WeChat's reply. Only
        // after this should the dialog close and the toast appear.
        Robolectric.buildActivity(WXEntryActivity.class, answer).create();
        assertFalse(dialog.isShowing());
        assertEquals("分享成功", toast());
        waitForReport("3");
    }
}
