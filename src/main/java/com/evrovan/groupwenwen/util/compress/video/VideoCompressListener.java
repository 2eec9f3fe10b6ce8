package com.evrovan.groupwenwen.util.compress.video;

/**
 * Callbacks may arrive off the caller's thread: the copy path reports from a Worker task, so
 * listeners must not touch UI directly.
 */
public interface VideoCompressListener {
    /**
     * 压缩进度
     *
     * @param percent 当前压缩进度
     */
    void onProgress(int percent);

    /**
     * 失败回调
     *
     * @param errorMsg 错误信息
     */
    void onError(String errorMsg);

    /**
     * 成功回调
     *
     * @param outputVideoPath 输出视频地址
     * @param videoName       输出视频文件名
     * @param duration        压缩耗时（直接复制时为视频时长）
     */
    void onSuccess(String outputVideoPath, String videoName, long duration);
}
