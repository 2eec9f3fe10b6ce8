/*
 * Plays a home card's video and switches it to full screen and back on the main activity, using
 * UserSteps to launch, tap and rotate. A class-wide StandInServer answers the app's requests. The
 * player view is found by climbing from the start icon to player_view_layout, and its parent is
 * compared before, during and after full screen.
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
    /**
     * One server serves the whole class, and the rule sets the property that points the app's
     * hosts at it before any test runs.
     */
    @ClassRule
    public static final StandInServerRule SERVER = new StandInServerRule();

    /**
     * A home card's video plays inline; 全屏 turns the main screen to landscape with the video on it
     * still playing, and 退出全屏 turns it back with the video in its card, where it was.
     */
    @Test
    public void fullScreenTurnsTheMainScreenAndBackWhileTheVideoPlays() throws Exception {
        UserSteps steps = new UserSteps("fullscreen-");
        UserSteps.signedIn("seed-sgid-1001", "1001");
        Activity main = steps.launch();
        View screen = main.getWindow().getDecorView();
        View start = UserSteps.shown(screen, R.id.video_startplay_iv);
        View player = start;
        // The loop assumes the icon sits inside player_view_layout; if it does not, the climb
        // passes the decor view and the cast fails.
        while (player.getId() != R.id.player_view_layout) {
            player = (View) player.getParent();
        }
        Rect length = new Rect();
        Rect scale = new Rect();
        assertTrue("the card shows the video's length", player.findViewById(R.id.tv_video_time).getGlobalVisibleRect(length));
        player.findViewById(R.id.scale_button).getGlobalVisibleRect(scale);
        // Overlapping global rects would mean the duration label sits under the full-screen
        // button.
        assertFalse("the length shows clear of the 全屏 button", Rect.intersects(length, scale));
        UserSteps.tap(start);
        // The card is saved before full screen so that the last checks can prove the player
        // returns to the same parent.
        View card = (View) player.getParent();
        String url = PlayerManager.getInstance().getVideoUrl();
        assertTrue(PlayerManager.getInstance().isPlayingUrl(url));

        UserSteps.tap(player.findViewById(R.id.scale_button));
        // The same instance coming back means the turn happened on the existing activity, not a
        // recreated one.
        assertSame("the main screen takes the turn itself", main, steps.rotate());
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, main.getResources().getConfiguration().orientation);
        // In landscape the player sits directly under the activity's content view.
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
}
