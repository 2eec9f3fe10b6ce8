/*
 * Builds NewWebViewActivity with a title and a URL and checks that the title bar and the WebView
 * show them. It then calls the WebView's client directly: a mailto link must start an
 * ACTION_SENDTO intent, and an http link must load in the same WebView.
 */
package com.evrovan.groupwenwen.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewWebViewActivityTest {

    @Test
    public void showsThePageItWasGivenAndHandsMailLinksOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewWebViewActivity.class);
        intent.putExtra("key_title", "隐私政策");
        intent.putExtra("key_url", "http://127.0.0.1/private");
        NewWebViewActivity page = Robolectric.buildActivity(NewWebViewActivity.class, intent).setup().get();

        WebView webView = page.findViewById(R.id.webview_agreement);
        assertEquals("隐私政策", ((TextView) page.findViewById(com.evrovan.luedong.R.id.tv_title)).getText().toString());
        assertEquals("http://127.0.0.1/private", shadowOf(webView).getLastLoadedUrl());

        // The shadow returns the client the activity installed, so calling it acts as the page
        // following a link.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:help@example.com");
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // Ordinary links stay in the WebView, so the last loaded URL becomes the new one.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next");
        assertEquals("http://127.0.0.1/next", shadowOf(webView).getLastLoadedUrl());
    }
}
