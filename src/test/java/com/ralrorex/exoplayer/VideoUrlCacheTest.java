/*
 * Tests VideoUrlCache's static maps. moveRedirect moves a redirect from an old URL to a new one,
 * keeps it when a URL is moved onto itself and does nothing for an unknown source. Request counts
 * start at zero for each video id.
 */
package com.ralrorex.exoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoUrlCacheTest {

    @Test
    public void aRefreshedUrlTakesOverTheRedirectOfTheExpiredOne() {
        VideoUrlCache.putRedirect("http://v/1", "http://cdn/1?sign=a");
        VideoUrlCache.moveRedirect("http://v/1", "http://v/1?t=2");
        assertEquals("http://cdn/1?sign=a", VideoUrlCache.getRedirect("http://v/1?t=2"));
        assertNull(VideoUrlCache.getRedirect("http://v/1"));

        // Moving a URL onto itself keeps its entry; removing the old key after writing the new one
        // would lose it.
        VideoUrlCache.moveRedirect("http://v/1?t=2", "http://v/1?t=2");
        assertEquals("http://cdn/1?sign=a", VideoUrlCache.getRedirect("http://v/1?t=2"));
        VideoUrlCache.moveRedirect("http://v/unknown", "http://v/other");
        assertNull(VideoUrlCache.getRedirect("http://v/other"));
    }

    @Test
    public void retriesAreCountedPerVideoFromZero() {
        assertEquals(0, VideoUrlCache.getRequestCount(7));
        VideoUrlCache.incrementRequestCount(7);
        VideoUrlCache.incrementRequestCount(7);
        assertEquals(2, VideoUrlCache.getRequestCount(7));
        assertEquals(0, VideoUrlCache.getRequestCount(8));
    }
}
