/*
 * Receives the result of a video address refresh from UpdateHandler.
 */
package com.ralrorex.exoplayer;

/**
 * 视频地址更新回调接口
 * @see UpdateHandler
 */
public interface UpdateCallback {
  void onUpdateSuccess(String oldUrl, String newUrl);
  void onUpdateFailed();
}
