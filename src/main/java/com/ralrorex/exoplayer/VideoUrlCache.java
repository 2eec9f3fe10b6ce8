/*
 * Process-wide static maps keyed by video id or URL. They hold the current and latest URL per
 * video, origin-to-latest redirects, in-progress flags, request counts, an int per URL set by
 * putVersion, and a list of marked URLs. UpdateHandler writes the current URL, redirect, flag,
 * count and per-URL value during each refresh.
 */
package com.ralrorex.exoplayer;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoUrlCache {
  /**
   * 存放最近一次更新的视频真实地址
   */
  private static SparseArray<String> urlById = new SparseArray<>();
  /**
   * 原始地址为key, 最新地址为value
   */
  private static Map<String, String> redirects = new HashMap<>();
  /**
   * 标记是否正在更新地址
   */
  private static SparseArray<Boolean> updatingById = new SparseArray<>();

  private static SparseArray<String> latestUrlById = new SparseArray<>();
  private static Map<Integer, Integer> requestCountById = new HashMap<>();

  private static final Map<String, Integer> versionByUrl = new HashMap<>();
  private final static List<String> markedUrls = new ArrayList<>();

  public static void putUrl(int videoId, String url) {
    urlById.put(videoId, url);
  }

  public static String getUrl(int videoId) {
    return urlById.get(videoId);
  }

  public static void removeUrl(int videoId) {
    urlById.remove(videoId);
  }

  /**
   * 获取最新的视频地址
   */
  public static String getLatestUrl(int videoId) {
    return latestUrlById.get(videoId);
  }

  /**
   * 存放最新url及其老地址
   */
  public static void putUrls(int videoId, String url, String latestUrl) {
    urlById.put(videoId, url);
    latestUrlById.put(videoId, latestUrl);
  }

  public static void markUpdating(int videoId) {
    updatingById.put(videoId, true);
  }

  public static void clearUpdating(int videoId) {
    updatingById.remove(videoId);
  }

  public static String getRedirect(String originUrl) {
    return redirects.get(originUrl);
  }

  public static void putRedirect(String originUrl, String latestUrl) {
    redirects.put(originUrl, latestUrl);
  }

  /**
   * Moves a redirect entry to a new key: with {u1→x}, moveRedirect(u1, u2) leaves {u2→x}. Nothing
   * changes when oldUrl has no entry, and the old key stays when both URLs are equal.
   */
  public static void moveRedirect(String oldUrl, String latestUrl) {
    if(redirects.get(oldUrl) != null) {
      redirects.put(latestUrl, redirects.get(oldUrl));
      if (latestUrl != null && !latestUrl.equals(oldUrl)) {
        redirects.remove(oldUrl);
      }
    }
  }

  public static int getRequestCount(int videoId) {
    return requestCountById.get(videoId) == null ? 0 :
            requestCountById.get(videoId);
  }

  /**
   * A missing count is seeded with 0, so the first call stores 1.
   */
  public static void incrementRequestCount(int videoId) {
    if (requestCountById.get(videoId) == null) {
      requestCountById.put(videoId, 0);
    }

    Integer count = requestCountById.get(videoId);
    requestCountById.put(videoId, count + 1);
  }

  /**
   * Returns the int stored by putVersion for this URL, or 0 when there is none.
   */
  public static int getVersion(String url) {
    return versionByUrl.get(url) == null ? 0 :
            versionByUrl.get(url);
  }

  public static void putVersion(String url, int id) {
    versionByUrl.put(url, id);
  }

  public static boolean isMarked(String url) {
    return markedUrls.contains(url);
  }

  /**
   * Keeps the list free of duplicates; each check is a linear scan.
   */
  public static void addMarked(String url) {
    if (!markedUrls.contains(url)) {
      markedUrls.add(url);
    }
  }
}
