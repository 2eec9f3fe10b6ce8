/*
 * Turns a list of picture paths into a list of upload-ready paths, in the same order, with one
 * entry per input. The public async compress runs the private loop on a Worker thread and reports
 * through ImageCompressListener on that same thread, not the main one. The synchronous overload
 * writes to the app's compress folder and throws instead of reporting. The first picture that
 * cannot be decoded or written aborts the batch, and files already written stay in place.
 */
package com.evrovan.groupwenwen.util.compress.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ralrorex.util.AppUtil;
import com.ralrorex.util.BitmapUtil;
import com.ralrorex.util.Worker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks pictures before upload: each one is decoded at most MAX_SIDE pixels on its longer side,
 * turned upright and written as a JPEG. GIFs are sent as they are.
 */
public class ImageCompressor {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public interface ImageCompressListener {
        void onCompressSuccess(List<String> list);

        void onCompressFailed(String s);
    }

    /**
     * Compresses on a worker thread into outDir (the app's compress folder when null) and reports
     * there.
     */
    public static void compress(final List<String> paths, final String outDir, final ImageCompressListener listener, final Context context) {
        Worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only an IOException becomes onCompressFailed. A runtime exception ends the
                    // worker task without calling the listener.
                    listener.onCompressSuccess(compress(paths, outDir, context));
                } catch (IOException e) {
                    listener.onCompressFailed(e.getMessage());
                }
            }
        });
    }

    public static List<String> compress(List<String> paths, Context context) throws IOException {
        return compress(paths, null, context);
    }

    private static List<String> compress(List<String> paths, String outDir, Context context) throws IOException {
        String dir = TextUtils.isEmpty(outDir) ? AppUtil.getCompressPicDir(context) : outDir;
        List<String> result = new ArrayList<>();
        for (String path : paths) {
            // The suffix test ignores case, so A.GIF also passes through unchanged.
            if (path.toLowerCase().endsWith(".gif")) {
                result.add(path);
                continue;
            }
            Bitmap bitmap = BitmapUtil.decodeSampled(path, MAX_SIDE);
            if (bitmap == null) {
                throw new IOException("cannot decode " + path);
            }
            // result.size() is the input's index, GIFs included, so pictures written in the same
            // millisecond still get distinct names; for example, the third input becomes
            // c_<millis>_2.jpg. A missing dir makes FileOutputStream throw, which fails the batch.
            File out = new File(dir, "c_" + System.currentTimeMillis() + "_" + result.size() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
            } finally {
                // Closing and recycling in finally frees the stream and the pixels even when
                // compress throws.
                stream.close();
                bitmap.recycle();
            }
            result.add(out.getAbsolutePath());
        }
        return result;
    }
}
