/*
 * Runs AndroidMediaPlayer on Robolectric's ShadowMediaPlayer and records each prepared and
 * completion callback as a string in events. open() sets fresh listeners, a data source and
 * prepareAsync. It then idles the main looper, so the prepared callback is delivered before open()
 * returns.
 */
package com.evrovan.groupwenwen.view.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidMediaPlayerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri uri = Uri.parse("http://127.0.0.1/v.mp4");
    private final List<String> events = new ArrayList<>();

    private void open(IMediaPlayer player, final String name) throws Exception {
        player.setOnPreparedListener(mp -> events.add(name + " prepared " + mp.getDuration()));
        player.setOnCompletionListener(mp -> events.add(name + " completed"));
        player.setDataSource(context, uri, null);
        player.prepareAsync();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void frameworkEventsReachOnlyTheListenersSetSinceTheLastReset() throws Exception {
        // Registers a 5000 ms clip with no preparation delay for this URI, giving the shadow a
        // duration to report and a point at which playback completes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri, null), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AndroidMediaPlayer player = new AndroidMediaPlayer();
        open(player, "first");
        player.reset();
        open(player, "second");
        player.start();
        // Six seconds of looper time passes the 5000 ms end, so completion fires. No "first
        // completed" may appear, because the first listeners were set before the reset.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));

        assertEquals(java.util.Arrays.asList("first prepared 5000", "second prepared 5000", "second completed"), events);
    }
}
