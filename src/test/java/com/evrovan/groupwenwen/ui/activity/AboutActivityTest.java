/*
 * Opens AboutActivity with a plain Intent and checks its title bar and version line. It also
 * checks that tapping the service-terms row starts NewWebViewActivity with that title and
 * AppConfig.serviceUrl.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.ralrorex.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private AboutActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class);
        return Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheVersionAndOpensTheServiceTerms() {
        AboutActivity about = open();
        // The title view's id comes from the com.evrovan.luedong R class, not from the app's own
        // R.
        assertEquals("关于我们", ((TextView) about.findViewById(com.evrovan.luedong.R.id.tv_title)).getText().toString());
        // Only the suffix is checked, so the test passes whatever version name is built.
        assertTrue(((TextView) about.findViewById(R.id.about_appversion)).getText().toString().endsWith("版本"));

        about.findViewById(R.id.tv_server_protocol).performClick();
        // The shadow returns the intent the click started, and the web activity itself is never
        // created.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(NewWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("略懂服务协议", next.getStringExtra("key_title"));
        assertEquals(AppConfig.serviceUrl, next.getStringExtra("key_url"));
    }
}
