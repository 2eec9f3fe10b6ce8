/*
 * Tests horizontal drag seeking in SGVideoPlayerAbstractController. controller() builds an
 * anonymous subclass whose abstract hooks do nothing except the position show/hide pair, which log
 * into calls. It attaches a dynamic-proxy SGVideoPlayer that reports a 100 s clip playing at 20 s
 * and logs seekTo. drag() feeds the controller a down, move and up sequence at a fixed y, so one
 * drag in full screen logs show, seek and hide in that order.
 */
package com.evrovan.groupwenwen.view.video;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGVideoPlayerAbstractControllerTest {

    private final List<String> calls = new ArrayList<>();
    /**
     * The proxy reads this field at call time, so flipping it changes isFullScreen for a
     * controller that is already built.
     */
    private boolean fullScreen = true;

    private SGVideoPlayerAbstractController controller() {
        SGVideoPlayerAbstractController controller = new SGVideoPlayerAbstractController(RuntimeEnvironment.getApplication(), null, 0) {
            public void setTitle(String title) { }
            public void setCoverImage(int drawableRes) { }
            public void setCoverImage(String url) { }
            public void setCenterStartImage(int drawableRes) { }
            public ImageView getCoverView() { return null; }
            public void setLength(int length) { }
            protected void onPlayStateChanged(int playState) { }
            protected void onPlayModeChanged(int playMode) { }
            protected void resetPlayerState() { }
            protected void updateProgress() { }
            protected void showChangePosition(long duration, int progress) { calls.add("position " + progress); }
            protected void hideChangePosition() { calls.add("hide position"); }
            protected void showChangeVolume(int progress) { }
            protected void hideChangeVolume() { }
            protected void showChangeBrightness(int progress) { }
            protected void hideChangeBrightness() { }
        };
        // The proxy answers every SGVideoPlayer method without a real player; only the methods
        // named in the switch have behaviour.
        controller.setVideoPlayer((SGVideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SGVideoPlayer.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isFullScreen": return fullScreen;
                        case "isPlaying": return true;
                        case "getDuration": return 100000L;
                        case "getCurrentPosition": return 20000L;
                        case "seekTo": calls.add("seek " + args[0]); return null;
                        // Methods returning primitive boolean get false, because a null returned
                        // from a proxy handler for a primitive return type throws
                        // NullPointerException. Other unlisted methods return null.
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                }));
        // A 1000 px width makes shares easy to read: a 500 px drag covers half the clip.
        controller.layout(0, 0, 1000, 500);
        return controller;
    }

    private void drag(SGVideoPlayerAbstractController controller, float toX) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state. y stays at
        // 250 throughout, so the drag is purely horizontal.
        controller.onTouch(controller, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 250, 0));
        controller.onTouch(controller, MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 250, 0));
        controller.onTouch(controller, MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 250, 0));
    }

    @Test
    public void aSidewaysDragInFullScreenSeeksByItsShareOfTheWidth() {
        SGVideoPlayerAbstractController controller = controller();
        // Half the width from 20 s of 100 s goes to 70 s; past the end stops at the end.
        drag(controller, 600);
        // From x 100 to 2000 is 1900 px, 1.9 of the width: 20000 + 190000 = 210000 ms, held at the
        // 100000 ms duration, so progress is 100. The proxy still reports 20 s, so this drag also
        // starts there.
        drag(controller, 2000);
        assertEquals(java.util.Arrays.asList("position 70", "seek 70000", "hide position",
                "position 100", "seek 100000", "hide position"), calls);

        calls.clear();
        // Out of full screen, the same 500 px drag must not show, seek or hide anything.
        fullScreen = false;
        drag(controller, 600);
        assertEquals(0, calls.size());
    }
}
