/*
 * Robolectric tests with native graphics drive the signed-in main screen through `UserSteps`,
 * against a server held by a class rule. They check a home card's inline video player: the
 * full-screen toggle, and a quick second tap on play. `PlayerManager`'s single instance is queried
 * for the current URL and whether it is playing. `plays` counts the play reports the server stored
 * after a given offset.
 */
package com.ralrorex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.evrovan.groupwenwen.UserSteps;
import com.evrovan.luedong.R;
import com.ralrorex.net.StandInServerRule;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LdExoPlayerControllerTest {
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * A home card's video plays inline; 全屏 turns the main screen to landscape with the video on it
     * still playing, and 退出全屏 turns it back with the video in its card, where it was.
     */
    @Test
    public void fullScreenTurnsTheMainScreenAndBackWhileTheVideoPlays() throws Exception {
        UserSteps steps = new UserSteps("fullscreen-");
        // Sign-in is set up before `launch`, so the main screen opens signed in.
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        View screen = main.getWindow().getDecorView();
        View start = UserSteps.shown(screen, R.id.video_startplay_iv);
        View player = start;
        // Climbs from the play button through its parents to the enclosing player layout.
        while (player.getId() != R.id.player_view_layout) {
            player = (View) player.getParent();
        }
        Rect length = new Rect();
        Rect scale = new Rect();
        // `getGlobalVisibleRect` returns false when no part of the view is visible on screen.
        assertTrue("the card shows the video's length", player.findViewById(R.id.tv_video_time).getGlobalVisibleRect(length));
        player.findViewById(R.id.scale_button).getGlobalVisibleRect(scale);
        assertFalse("the length shows clear of the 全屏 button", Rect.intersects(length, scale));
        UserSteps.tap(start);
        // The player's parent is remembered before going full screen, so leaving full screen can
        // be checked to put it back in the same card.
        View card = (View) player.getParent();
        String url = PlayerManager.getInstance().getVideoUrl();
        assertTrue(PlayerManager.getInstance().isPlayingUrl(url));

        UserSteps.tap(player.findViewById(R.id.scale_button));
        // `assertSame` shows the configuration change kept the same activity instead of recreating
        // it.
        assertSame("the main screen takes the turn itself", main, steps.rotate());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, main.getResources().getConfiguration().orientation);
        // In full screen the player is moved out of its card into the activity's content view.
        assertSame(main.findViewById(android.R.id.content), player.getParent());
        assertTrue(PlayerManager.getInstance().isPlayingUrl(url));
        UserSteps.show(screen, "fullscreen-land");

        UserSteps.tap(player.findViewById(R.id.scale_button));
        assertSame(main, steps.rotate());
        assertEquals(Configuration.ORIENTATION_PORTRAIT, main.getResources().getConfiguration().orientation);
        assertSame(card, player.getParent());
        assertTrue(PlayerManager.getInstance().isPlayingUrl(url));
        assertNotNull(UserSteps.withText(screen, "一分钟看懂仪表盘故障灯"));
        UserSteps.show(screen, "fullscreen-back");
    }

    /**
     * A finger taps a home card's play button twice within 100 ms, both taps in before the app
     * answers the first: the video starts once, with one play report. A play button tapped later
     * plays its video.
     */
    @Test
    public void aQuickSecondTapOnPlayIsIgnoredAndALaterTapPlays() throws Exception {
        UserSteps.signedIn("seed-sgid-1001", "1001");
        View screen = new UserSteps("doubletap-").launch().getWindow().getDecorView();
        int from = SERVER.server.store.reports.size();
        View start = UserSteps.shown(screen, R.id.video_startplay_iv);
        int[] at = new int[2];
        start.getLocationInWindow(at);
        // The tap point is the button's centre in window coordinates, because events are sent to
        // the decor view.
        float x = at[0] + start.getWidth() / 2f;
        float y = at[1] + start.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            // Every event shares down time `now`, with event times now, +50, +100 and +150 ms.
            // Both taps are dispatched synchronously before the looper runs anything, so the
            // second tap lands before the app answers the first.
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100, MotionEvent.ACTION_DOWN, x, y, 0));
            screen.dispatchTouchEvent(MotionEvent.obtain(now, now + tap * 100 + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Waits for the first report, then idles so a second report from the duplicate tap would
        // have time to arrive before counting.
        UserSteps.waitFor(() -> plays(from) > 0);
        UserSteps.idle();
        assertEquals("the quick second tap is ignored", 1, plays(from));
        String first = PlayerManager.getInstance().getVideoUrl();
        assertTrue(PlayerManager.getInstance().isPlayingUrl(first));

        View feed = start;
        // Climbs to the feed so the next card's play button can be scrolled into view.
        while (!(feed instanceof RecyclerView)) {
            feed = (View) feed.getParent();
        }
        UserSteps.tap(UserSteps.scrollTo(feed, R.id.video_startplay_iv));
        String later = PlayerManager.getInstance().getVideoUrl();
        assertTrue("a later tap on the next card plays its video", !first.equals(later) && PlayerManager.getInstance().isPlayingUrl(later));
    }

    /** How many play reports (a card's video started) the server got after its first {@code from} reports. */
    private static long plays(int from) {
        synchronized (SERVER.server.store) {
            // Skips the first `from` reports and keeps those whose kind is "pingd" and whose
            // `params.ch` ends with "ViewVideo". It locks the store while reading it.
            return SERVER.server.store.reports.stream().skip(from).filter(r -> "pingd".equals(r.get("kind").getAsString())
                    && r.getAsJsonObject("params").get("ch").getAsString().endsWith("ViewVideo")).count();
        }
    }
}
