/*
 * Produces an MP4 in the app's video temp directory from an input video and reports the result
 * through a VideoCompressListener. Files of at least 3 MiB go through VideoCompress, whose
 * callbacks drive progress and report the elapsed time. Smaller or missing files are copied on a
 * Worker thread instead, and their success reports the video's duration rather than a time. In
 * both cases the output name is the input's slug plus ".mp4".
 */
package com.evrovan.groupwenwen.util.compress.video;

import android.content.Context;

import com.ralrorex.compress.VideoCompress;
import com.ralrorex.util.AppUtil;
import com.ralrorex.util.Worker;
import com.evrovan.groupwenwen.util.VideoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoCompressor {

    private static String ffmpegPrefix = "ffmpeg -y -i ";
    private static String ffmpegOptions = " -strict -2 -vcodec libx264 -preset ultrafast -acodec aac -ar 44100 -ac 1 -b:a 72k ";
    private static String pendingCommand = null;
    private static String outputPath;
    private static int cachedDuration;

    private static String lastError = null;
    private static boolean isBusy = false;

    /**
     * 压缩视频文件，不足3M的直接复制一份
     *
     * @param inputVideoPath  输入视频路径
     * @param listener        回调监听
     */
    public static void compress(final Context context, final String inputVideoPath, final
            VideoCompressListener listener) {
        File oldFile = new File(inputVideoPath);
        // 只有大于等于3M的才做压缩，否则直接copy一份
        if (!oldFile.exists() || oldFile.length() < 1024 * 1024 * 3) {
            // Progress 0 is reported on the caller's thread before the copy is queued. The copy
            // path reports no further progress, and this branch requires a non-null listener.
            listener.onProgress(0);
            Worker.execute(new Runnable() {
                @Override
                public void run() {
                    copyVideo(context, inputVideoPath, listener);
                }
            });
            return;
        }
        String vSlug = VideoUtil.getFileSlug(new File(inputVideoPath)) + ".mp4";
        String outputPath = AppUtil.getVideoTempDir(context) + "/" + vSlug;
        VideoCompress.compress(inputVideoPath, outputPath, new VideoCompress.CompressListener() {

            // Set in onStart so that onSuccess can report the milliseconds elapsed since
            // compression began.
            private long startTime;

            @Override
            public void onStart() {
                startTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onProgress(0);
                }
            }

            @Override
            public void onSuccess() {
                long duration = System.currentTimeMillis() - startTime;
                if (listener != null) {
                    listener.onProgress(100);
                    listener.onSuccess(outputPath, vSlug, duration);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onError("压缩失败");
                }
            }

            @Override
            public void onProgress(float percent) {
                if (listener != null) {
                    // The fractional percent is truncated, so 45.9 is reported as 45.
                    listener.onProgress((int) percent);
                }
            }
        });
    }

    /**
     * 只copy视频
     */
    private static void copyVideo(Context context, String inputVideoPath, VideoCompressListener listener) {
        String vSlug = VideoUtil.getFileSlug(new File(inputVideoPath)) + ".mp4";
        outputPath = AppUtil.getVideoTempDir(context) + "/" + vSlug;

        FileInputStream in = null;
        FileOutputStream out = null;
        byte[] buffer;
        try {
            in = new FileInputStream(inputVideoPath);
            out = new FileOutputStream(outputPath);
            buffer = new byte[4 * 1024];
            int tmp = 0;
            // Copies in 4 KiB chunks until read returns -1 at end of file.
            while ((tmp = in.read(buffer)) > 0) {
                out.write(buffer, 0, tmp);
            }
            // onSuccess is called only after every byte has been written. The streams are closed
            // afterwards in the finally block, output first.
            listener.onSuccess(outputPath, vSlug, getDuration(inputVideoPath));
        } catch (FileNotFoundException e) {
            listener.onError("copyVideo:FileNotFoundException");
            e.printStackTrace();
        } catch (IOException e) {
            listener.onError("copyVideo:IOException");
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the duration of the file being copied, and keeps it in a static field.
     */
    private static int getDuration(String inputVideoPath) {
        // The duration comes from VideoUtil and overwrites cachedDuration on each copy.
        cachedDuration = VideoUtil.getVideoDuration(inputVideoPath);
        return cachedDuration;
    }
}
