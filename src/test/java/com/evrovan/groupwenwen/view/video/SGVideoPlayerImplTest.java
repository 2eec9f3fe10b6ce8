/*
 * Follows SGVideoPlayerImpl from idle through preparing and back, driven by clicks on an
 * SGPlayerController. The player's id, 7, is the key under which SGVideoUrlManager holds its URL,
 * and a click only starts preparing once that URL is set. stopPlayback must then return both the
 * player state and the controller's loading indicator and play button to idle.
 */
package com.evrovan.groupwenwen.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrovan.groupwenwen.R;
import com.evrovan.groupwenwen.ui.help.SGVideoUrlManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SGVideoPlayerImplTest {

    @Test
    public void aTapOnTheIdleCoverStartsThePlayerOnceItsUrlIsKnown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SGVideoPlayerImpl player = new SGVideoPlayerImpl(activity);
        SGPlayerController controller = new SGPlayerController(activity, null);
        player.setController(controller);
        player.setId(7);

        // Without a URL the start is refused and can be tried again.
        controller.performClick();
        assertTrue(player.isIdle());
        // The refusal is shown as a toast, whose text is read from the R.id.message view in the
        // toast's own layout.
        assertEquals("网络不可用，加载不了数据", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());

        // Uses the same id that was passed to setId above.
        SGVideoUrlManager.getInstance().setUrl(7, "http://127.0.0.1:1/v.mp4");
        controller.performClick();
        // Preparing begins on the click itself; the looper is not idled, so this reads the state
        // before any prepared callback could arrive.
        assertTrue(player.isPreparing());
        assertEquals(View.VISIBLE, controller.findViewById(R.id.pb_loading).getVisibility());
        assertEquals(View.GONE, controller.playButton.getVisibility());

        player.stopPlayback();
        assertTrue(player.isIdle());
        assertEquals(View.VISIBLE, controller.playButton.getVisibility());
        assertEquals(View.GONE, controller.findViewById(R.id.pb_loading).getVisibility());
    }
}
