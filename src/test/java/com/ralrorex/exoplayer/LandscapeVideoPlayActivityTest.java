package com.ralrorex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.evrovan.luedong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LandscapeVideoPlayActivityTest {

    @Test
    public void theCoverOpensTheVideoFullScreenAndPlaysItsCachedUrl() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String url = "http://127.0.0.1:1/v.mp4";
        VideoUrlCache.putUrl(42, url);

        Intent intent = new Intent(app, LandscapeVideoPlayActivity.class).putExtra("key_article_id", 42);
        LandscapeVideoPlayActivity activity = Robolectric.buildActivity(LandscapeVideoPlayActivity.class, intent).setup().get();

        assertTrue(PlayerManager.getInstance().isPlayingUrl(url));
        assertEquals(View.GONE, activity.findViewById(R.id.scale_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_startplay_iv).getVisibility());
        activity.findViewById(R.id.iv_video_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
