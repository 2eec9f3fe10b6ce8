/*
 * Maps API paths to full URLs against a base read from a system property. It keeps static
 * registries of paths needing special treatment: callers register paths with the add methods, then
 * resolveUrl chooses between raw, "/2"-prefixed and versioned forms.
 */
package com.ralrorex.net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UrlManager {

    private static String baseUrl;
    /**
     * Keyed by version label; only "v2" is ever written, through addV2Path, though resolveUrl also
     * looks up "v3" and "v4".
     */
    private static Map<String, List<String>> versionedPaths = new HashMap<>();
    private static final List<String> prefixedPaths = new ArrayList<>();
    private static final List<String> rawPaths = new ArrayList<>();

    public UrlManager() {
    }

    public static void initBaseUrl() {
        // Falls back to the built-in host when the property is unset; the value has no trailing
        // slash, so resolveUrl expects paths that start with '/'.
        baseUrl = System.getProperty("luedong.server", "https://ldapi.example");
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Duplicates are ignored, so each registry holds a given path at most once; the same holds for
     * addPrefixedPath and addToVersion.
     */
    public static void addRawPath(String path) {
        if (!rawPaths.contains(path)) {
            rawPaths.add(path);
        }
    }

    public static void addPrefixedPath(String path) {
        if (!prefixedPaths.contains(path)) {
            prefixedPaths.add(path);
        }
    }

    public static boolean isRawPath(String url) {
        return rawPaths.contains(url);
    }

    public static void addV2Path(String path) {
        addToVersion(path, "v2");
    }

    /**
     * Reuses the version's existing list or creates one; the put afterwards stores a new list and
     * merely re-stores an existing one.
     */
    private static void addToVersion(String path, String version) {
        List<String> paths = versionedPaths.get(version) == null ?
                new ArrayList<String>() : versionedPaths.get(version);
        if (!paths.contains(path)) {
            paths.add(path);
        }
        versionedPaths.put(version, paths);
    }

    /**
     * Raw paths win outright as base + path. Otherwise a prefixed path gains "/2", then the first
     * version list containing it, checked v2, v3, v4, supplies the segment, else "/v1". Example
     * with base B: "/a" registered both as prefixed and as v2 gives B/2/v2/a; an unregistered "/a"
     * gives B/v1/a.
     */
    public static String resolveUrl(String path) {
        String prefix = baseUrl;
        if (rawPaths.contains(path)) {
            return prefix + path;
        } else {
            if (prefixedPaths.contains(path)) {
                prefix += "/2";
            }
            if (versionedPaths.containsKey("v2")) {
                List<String> list = versionedPaths.get("v2");
                if (list != null && list.size() > 0 && list.contains(path)) {
                    return prefix + "/v2" + path;
                }
            }
            if (versionedPaths.containsKey("v3")) {
                List<String> list = versionedPaths.get("v3");
                if (list != null && list.size() > 0 && list.contains(path)) {
                    return prefix + "/v3" + path;
                }
            }
            if (versionedPaths.containsKey("v4")) {
                List<String> list = versionedPaths.get("v4");
                if (list != null && list.size() > 0 && list.contains(path)) {
                    return prefix + "/v4" + path;
                }
            }
            return prefix + "/v1" + path;
        }
    }
}
