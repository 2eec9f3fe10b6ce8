/*
 * Downloads a list of image URLs into numbered jpg files, one thread per URL, and reports the
 * whole batch once on the main thread. A background AsyncTask starts the DownloadTask threads and
 * waits on a shared CountDownLatch until each has finished. It then compares a shared
 * AtomicInteger of successful downloads with the list size to choose between onSuccess and
 * onFailure.
 */
package com.evrovan.groupwenwen.core.download;

import android.content.Context;
import android.os.AsyncTask;

import com.ralrorex.util.AppUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadManager {

    public interface DownloadListener{
        void onSuccess(List<String> filePathList);
        void onFailure(String error);
    }

    public static void downloadImages(final Context context, final List<String> urlList, final String dir, final String prefix, final DownloadListener listener){

        final ArrayList<String> filePaths = new ArrayList<>();

        new AsyncTask<Void,Void,Boolean>(){
            @Override
            protected Boolean doInBackground(Void... params) {
                // One count per URL; an empty list gives a zero latch, so await returns at once
                // and the batch reports success with no paths.
                CountDownLatch latch = new CountDownLatch(urlList.size());
                final AtomicInteger downloadedCount = new AtomicInteger();
                boolean success = false;
                int fileStartIndex = AppUtil.getFileCount(dir);
                for(int i=0;i<urlList.size();i++){
                    String url = urlList.get(i);
                    // Names continue from the current file count: with 3 files in dir, prefix img
                    // and two URLs, the paths are img3.jpg and img4.jpg.
                    String filePath = dir + "/" + prefix + (fileStartIndex + i) + ".jpg";
                    // Paths are recorded before downloading; onSuccess is only reported when
                    // every file downloaded.
                    filePaths.add(filePath);
                    new DownloadTask(context,latch, url, filePath, new DownloadTask.DownLoadCallback() {
                        @Override
                        public void onDownloaded(String url, String filePath) {
                            // Only called after a file is fully written, so failed downloads leave
                            // the count short.
                            downloadedCount.incrementAndGet();
                        }
                    }).start();
                }
                try {
                    latch.await();
                    // Success means the wait was not interrupted and every file downloaded.
                    success = downloadedCount.get() == urlList.size();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                super.onPostExecute(success);
                if(success){
                    listener.onSuccess(filePaths);
                }else {
                    listener.onFailure("文件下载失败！！");
                }
            }
        }.execute();

    }
}
