/*
 * Registers paths of each kind with UrlManager and checks how resolveUrl joins them to the base:
 * raw paths bare, prefixed ones under /2/v1, v2 ones under /v2, a path in both lists under /2/v2,
 * and unknown ones under /v1.
 */
package com.ralrorex.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlManagerTest {

    @Test
    public void resolvesEachPathKindAgainstTheBase() {
        UrlManager.initBaseUrl();
        String base = UrlManager.getBaseUrl();
        UrlManager.addRawPath("/raw/path");
        UrlManager.addPrefixedPath("/prefixed/path");
        UrlManager.addV2Path("/v2/path");
        UrlManager.addPrefixedPath("/both/path");
        UrlManager.addV2Path("/both/path");

        assertEquals(base + "/raw/path", UrlManager.resolveUrl("/raw/path"));
        assertEquals(base + "/2/v1/prefixed/path", UrlManager.resolveUrl("/prefixed/path"));
        assertEquals(base + "/v2/v2/path", UrlManager.resolveUrl("/v2/path"));
        assertEquals(base + "/2/v2/both/path", UrlManager.resolveUrl("/both/path"));
        assertEquals(base + "/v1/other", UrlManager.resolveUrl("/other"));
    }
}
