/*
 * Runs video compression from a source path to a destination path on an AsyncTask and reports
 * start, progress and result to an optional CompressListener on the UI thread. compress always
 * builds a VideoCompressTask with mode 2, and the task passes that mode unchanged to
 * VideoController.getInstance().convertVideo. Progress from the converter comes in on the worker
 * thread and reaches the listener through publishProgress and onProgressUpdate. The Boolean result
 * of convertVideo picks onSuccess or onFailure.
 */
package com.ralrorex.compress;

import android.os.AsyncTask;

/**
 * 小视频压缩控制类
 */

public class VideoCompress {
    private static final String TAG = VideoCompress.class.getSimpleName();

    /**
     * 执行压缩
     */
    public static VideoCompressTask compress(String srcPath, String destPath, CompressListener listener) {
        // A new task is built on every call because an AsyncTask can be executed only once; the
        // task is returned so the caller keeps a handle on the running job.
        VideoCompressTask task = new VideoCompressTask(listener, 2);
        // The order of arguments matters: compressVideo reads sources[0] as the input and
        // sources[1] as the output.
        task.execute(srcPath, destPath);
        return task;
    }


    /**
     * 压缩监听接口
     */
    public interface CompressListener {
        public void onStart();

        public void onProgress(float percent);

        public void onSuccess();

        public void onFailure();

    }

    /**
     * 异步处理任务,如果需要自定义压缩线程模型,可以不用此任务,自行处理压缩文件逻辑,使用类 VideoController处理具体压缩操作.
     */
    public static class VideoCompressTask extends AsyncTask<String, Float, Boolean> {

        /**
         * May be null; each callback checks it before use.
         */
        private CompressListener listener;
        private int compressMode;


        public VideoCompressTask(CompressListener listener, int compressMode) {
            this.listener = listener;
            this.compressMode = compressMode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != listener)
                listener.onStart();
        }

        @Override
        protected Boolean doInBackground(String... sources) {


            return compressVideo(sources);
        }

        protected Boolean compressVideo(String... sources) {
            // Needs at least two entries in sources, or indexing throws; each percent is reported
            // from the worker thread, and publishProgress hands it to the UI thread.
            return VideoController.getInstance().convertVideo(sources[0], sources[1], compressMode, new VideoController.CompressProgressListener() {

                @Override
                public void onProgress(float percent) {
                    publishProgress(percent);
                }
            });
        }

        @Override
        protected void onProgressUpdate(Float... percent) {
            updateProgress(percent);
        }

        protected void updateProgress(Float... percent) {
            super.onProgressUpdate(percent);
            // Only the first value of each progress batch is forwarded.
            if (null != listener)
                listener.onProgress(percent[0]);
        }


        @Override
        protected void onPostExecute(Boolean dstPath) {
            notifyResult(dstPath);
        }

        protected void notifyResult(Boolean dstPath) {
            super.onPostExecute(dstPath);
            // A true result from convertVideo maps to onSuccess and a false result maps to
            // onFailure.
            if (null != listener) {
                if (dstPath)
                    listener.onSuccess();
                else
                    listener.onFailure();
            }
        }

    }

}
