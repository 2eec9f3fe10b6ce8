/*
 * Singleton that refreshes a video's playback URL over HTTP and reports the result to callbacks
 * kept per video id. currentVideoId holds the one id treated as in flight. A repeat request for
 * that id only queues its callback, while a request for another id replaces it. On success the new
 * URL is written into VideoUrlCache and PlayerManager before callbacks get the old and new URLs.
 * On failure the cached URL is dropped and callbacks get onUpdateFailed.
 */
package com.ralrorex.exoplayer;

import android.util.Log;

import com.ralrorex.model.distinct.BaseData;
import com.ralrorex.model.distinct.CommonResponse;
import com.ralrorex.util.VUtil;
import com.evrovan.groupwenwen.core.http.HttpExecutor;
import com.evrovan.groupwenwen.core.http.HttpRequestCallBack;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频地址更新管理
 */
public class UpdateHandler {
  private int currentVideoId = 0;
  /**
   * Callbacks are held weakly, so a callback that nothing else references may be collected and
   * then silently skipped.
   */
  private Map<Integer, List<WeakReference<UpdateCallback>>> callbackById = new HashMap<>();

  private static UpdateHandler instance = new UpdateHandler();
  private UpdateHandler() {}
  public static UpdateHandler getInstance() {
    return instance;
  }

  /**
   * Replaces every callback queued for this id with the given one.
   */
  public void addCallback(int videoId, UpdateCallback callback) {
    ensureCallbackList(videoId);
    List<WeakReference<UpdateCallback>> callbackList = callbackById.get(videoId);
    callbackList.clear();
    callbackList.add(new WeakReference<>(callback));
  }

  private void ensureCallbackList(int videoId) {
    if (callbackById.get(videoId) == null) {
      callbackById.put(videoId, new ArrayList<WeakReference<UpdateCallback>>());
    }
  }

  /**
   * ensureCallbackList runs first so the removed list is never null; removing before iterating
   * gives callbacks that register again a fresh list.
   */
  private void notifySuccess(int videoId, String url, String latestUrl) {
    ensureCallbackList(videoId);
    List<WeakReference<UpdateCallback>> callbackList = callbackById.remove(videoId);
    Log.d("Player.UpdateHandler", "onCallbackUpdateSuccess: ...videoId:" + videoId + ", callback size:" + callbackList.size());
    for (int i = 0; i < callbackList.size(); i++) {
      WeakReference<UpdateCallback> ref = callbackList.get(i);
      if (ref != null) {
        Log.d("Player.UpdateHandler", "onCallbackUpdateSuccess: callback[" + i +"]:" + ref.get());
      }
      if (ref != null && ref.get() != null) {
        ref.get().onUpdateSuccess(url, latestUrl);
      }
    }
  }

  /**
   * errno 0 means the response data is the new URL. The old URL is read before putUrl overwrites
   * it, so moveRedirect can carry the origin mapping from the old key to the new one. Any other
   * errno takes the failure path, which also removes the cached URL.
   */
  private void onUpdateSuccess(CommonResponse response, int videoId) {
    Log.d("Player.UpdateHandler", "onUpdateSuccess: ...videoId:" + videoId);
    VideoUrlCache.clearUpdating(videoId);
    if (response.getResult().getErrno() == 0) {
      String latestUrl = response.getData();

      Log.d("Player.UpdateHandler", "onUpdateSuccess onSuccess: ...id:" + videoId + ", url:" + latestUrl);

      String oldUrl = VideoUrlCache.getUrl(videoId);
      VideoUrlCache.moveRedirect(oldUrl, latestUrl);
      VideoUrlCache.putUrl(videoId, latestUrl);
      VideoUrlCache.putVersion(latestUrl, videoId);
      PlayerManager.getInstance().copyHolder(oldUrl, latestUrl);
      // notify !!
      notifySuccess(videoId, oldUrl, latestUrl);
      if (!isUpdating(videoId)) {
        callbackById.remove(videoId);
      }
    } else {
      Log.d("Player.UpdateHandler", "onFail:... ");
      response.getResult();
      onUpdateFailed(videoId);
    }
  }

  /**
   * Resets currentVideoId only if it still names this id, so a newer request for another video
   * stays marked in flight.
   */
  private void onUpdateFailed(int videoId) {
    Log.d("Player.UpdateHandler", "onUpdateFailed: ...videoId:" + videoId);
    if (currentVideoId == videoId) {
      currentVideoId = 0;
    }
    VideoUrlCache.removeUrl(videoId);
    VideoUrlCache.clearUpdating(videoId);
    List<WeakReference<UpdateCallback>> callbackList = callbackById.remove(videoId);
    if (callbackList != null) {
      Log.d("Player.UpdateHandler", "onUpdateFailed: ...videoId:" + videoId + ", callback size:" + callbackList.size());
      for (int i = 0; i < callbackList.size(); i++) {
        WeakReference<UpdateCallback> ref = callbackList.get(i);
        if (ref != null) {
          Log.d("Player.UpdateHandler", "onUpdateFailed: callback[" + i +"]:" + ref.get());
        }
        if (ref != null && ref.get() != null) {
          ref.get().onUpdateFailed();
        }
      }
      if (!isUpdating(videoId)) {
        callbackById.remove(videoId);
      }
    }
  }

  /**
   * If this id is in flight, the callback joins the waiting list, with clear dropping earlier
   * ones, and no new request is sent. Otherwise the list holds just this callback, the id is
   * marked and counted, and a request starts. For example, requesting A and then B sets
   * currentVideoId to B, so A's reply leaves B marked in flight.
   */
  public void updateVideoInfo(final int videoId, UpdateCallback callback, boolean clear) {
    ensureCallbackList(videoId);
    List<WeakReference<UpdateCallback>> callbackList = callbackById.get(videoId);
    boolean updating = false;

    //currentVideoId == 0 表示没有更新地址的任务
    //currentVideoId != videoId ，如果currentVideoId和videoId相等表示正在更新地址，此时直接更新cb列表
    if (isUpdating(videoId)) {
      updating = true;
    }

    if (updating) {
      Log.d("Player.UpdateHandler", "updateVideoInfo: ...videoId:" + videoId + " is updating, wait...resetCallback:" + clear);
      if (clear) {
        callbackList.clear();
      }
      if (callback != null) {
        callbackList.add(new WeakReference<UpdateCallback>(callback));
      }
      Log.d("Player.UpdateHandler", "updateVideoInfo: ...videoId:" + videoId + " callbacks.size:" + callbackList.size()  + ", callback:" + callback);
      return;
    }

    Log.d("Player.UpdateHandler", "updateVideoInfo: ...videoId:" + videoId);
    callbackList.clear();
    if (callback != null) {
      callbackList.add(new WeakReference<UpdateCallback>(callback));
    }
    currentVideoId = videoId;
    VideoUrlCache.markUpdating(videoId);
    VideoUrlCache.incrementRequestCount(videoId);
    HttpExecutor.updateVideoUrl(VUtil.getApplication(), String.valueOf(videoId), new HttpRequestCallBack<CommonResponse>() {
      @Override
      public void onSuccess(CommonResponse response) {
        handleResponse((CommonResponse) response);
      }

      public void handleResponse(CommonResponse response) {
        // Cleared before onUpdateSuccess so that isUpdating is already false when it checks.
        if (currentVideoId == videoId) {
          currentVideoId = 0;
        }
        UpdateHandler.this.onUpdateSuccess(response, videoId);
      }

      @Override
      public void onError(IOException e) {
        Log.d("Player.UpdateHandler", "onError: ", e);
        onUpdateFailed(videoId);
      }
    });
  }

  public boolean isUpdating(int videoId) {
    return currentVideoId == videoId;
  }
}
