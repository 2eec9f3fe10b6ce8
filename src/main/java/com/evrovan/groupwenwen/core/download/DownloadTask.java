/*
 * Thread that copies one URL's response body into a file in 4 KB chunks. It then signals
 * completion through a shared CountDownLatch and, on success only, through a callback.
 */
package com.evrovan.groupwenwen.core.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class DownloadTask extends Thread {

    Context context;
    CountDownLatch latch;
    String url;
    String filePath;
    DownLoadCallback callback;

    public DownloadTask(Context context, CountDownLatch latch, String url, String filePath, DownLoadCallback callback) {
        this.context = context;
        this.latch = latch;
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        download();
    }

    private void download() {
        InputStream inputStream;
        FileOutputStream fos;
        URL imageurl;
        try {
            imageurl = new URL(url);// 设置连接的接口网址
            // The connection uses HttpURLConnection defaults; getInputStream sends the request and
            // throws IOException on an error response.
            HttpURLConnection conn = (HttpURLConnection) imageurl.openConnection();// 获取连接
            inputStream = conn.getInputStream();
            byte[] b = new byte[4096];
            int i=0;
            File file = new File(filePath);
            fos = new FileOutputStream(file);
            // read returns -1 at end of stream; only the i bytes actually read are written.
            while ((i = inputStream.read(b)) != -1) {// 写入到文件
                fos.write(b, 0, i);
            }
            fos.flush();
            fos.close();// 关闭流
            inputStream.close();// 关闭流
            // The callback runs before countDown so its effect is visible to the thread waiting on
            // the latch.
            if (callback != null){
                callback.onDownloaded(url,filePath);
            }
            latch.countDown();
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            latch.countDown();
        } catch (IOException e1) {
            e1.printStackTrace();
            latch.countDown();
        }
    }


    public interface DownLoadCallback{
        void onDownloaded(String url, String filePath);
    }
}
