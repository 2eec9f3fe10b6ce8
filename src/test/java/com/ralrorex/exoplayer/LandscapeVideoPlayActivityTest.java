/*
 * Follows a tap on a video cover's play button into LandscapeVideoPlayActivity. The cover is bound
 * to a NewVideo and enabled, and it starts the activity from its host; the test then builds that
 * activity from the captured intent. It checks that PlayerManager is playing the cover's URL, that
 * two controls are hidden and that the back button finishes the screen.
 */
package com.ralrorex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.evrovan.groupwenwen.view.video.VideoCoverView;
import com.evrovan.luedong.R;
import com.ralrorex.model.distinct.NewVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LandscapeVideoPlayActivityTest {

    @Test
    public void theCoversPlayButtonOpensTheVideoFullScreenAndPlaysIt() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is marked as a connected Wi-Fi network before any view is built, so the code
        // under test sees Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The assertions only compare this URL with what PlayerManager holds; no data is fetched
        // or checked.
        String url = "http://127.0.0.1:1/v.mp4";
        NewVideo video = new NewVideo();
        video.setVideoUrl(url);
        video.setVideoDuration(90);

        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        VideoCoverView cover = new VideoCoverView(list);
        cover.setVideoCoverData(video);
        cover.setEnablePlay(true);
        cover.findViewById(R.id.video_play).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The click only starts an activity from the cover's host, which is checked here by class
        // name before that activity is built.
        assertEquals(LandscapeVideoPlayActivity.class.getName(), intent.getComponent().getClassName());

        // setup runs create, start and resume, so playback has to begin somewhere in that
        // lifecycle for the next assertion to hold.
        LandscapeVideoPlayActivity activity = Robolectric.buildActivity(LandscapeVideoPlayActivity.class, intent).setup().get();
        assertTrue(PlayerManager.getInstance().isPlayingUrl(url));
        assertEquals(View.GONE, activity.findViewById(R.id.scale_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.video_startplay_iv).getVisibility());
        activity.findViewById(R.id.iv_video_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
