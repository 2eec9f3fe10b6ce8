/*
 * Checks that the SGVideoPlayerManager singleton stops the previous player whenever a different
 * one becomes current. The players are dynamic proxies that log the proxy instance when
 * stopPlayback is called and return null for everything else.
 */
package com.evrovan.groupwenwen.view.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SGVideoPlayerManagerTest {

    private final List<Object> stopped = new ArrayList<>();

    private SGVideoPlayer player() {
        return (SGVideoPlayer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{SGVideoPlayer.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("stopPlayback")) {
                        stopped.add(proxy);
                    }
                    return null;
                });
    }

    @Test
    public void onlyOnePlayerPlaysAtATime() {
        SGVideoPlayerManager manager = SGVideoPlayerManager.getInstance();
        // The singleton may still hold a player from an earlier test; releasing it first means
        // only this test's players are counted in stopped.
        manager.releaseCurrentPlayer();
        SGVideoPlayer first = player();
        SGVideoPlayer second = player();

        manager.setCurrentPlayer(first);
        // Setting the same player a second time must not stop it.
        manager.setCurrentPlayer(first);
        assertEquals(0, stopped.size());

        manager.setCurrentPlayer(second);
        assertEquals(1, stopped.size());
        assertSame(first, stopped.get(0));

        manager.releaseCurrentPlayer();
        // Releasing stops the current player even when no replacement is given.
        assertSame(second, stopped.get(1));
    }
}
