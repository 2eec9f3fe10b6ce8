/*
 * Static helpers over MediaMetadataRetriever and MessageDigest for local videos.
 * getVideoThumbnailPath grabs a frame and names its JPEG with getFileSlug, so a video yields the
 * same cache file each time and a repeat call overwrites it. Each retriever is released in
 * finally. Failures map to 0 or an empty string instead of throwing. All the helpers read the
 * file, so run them off the main thread.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Facts about a local video file: its length, a cover frame written beside the app's cache, and a
 * file name made from its content, so the same video always gets the same name.
 */
public class VideoUtil {

    /** The MD5 of the file's bytes in hex; a file that can't be read is named by its path. */
    public static String getFileSlug(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the file. The digest is fed only the n bytes
                // actually read.
                while ((n = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, n);
                }
            } catch (IOException e) {
                // A read error can strike midway, so the partial hash is discarded and the
                // absolute path's bytes are hashed instead.
                digest.reset();
                digest.update(file.getAbsolutePath().getBytes());
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking keeps negative bytes from sign-extending: byte -1 becomes 255 and prints
                // as ff, for 32 hex digits in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required algorithm on Java platforms, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /** Length in milliseconds; 0 when the file holds no readable video. */
    public static int getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration comes back as text. A non-numeric value throws NumberFormatException,
            // which the catch turns into 0, as it does for a path that setDataSource rejects.
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release is wrapped so that a failure there cannot replace the method's result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /** Writes the video's first frame as a JPEG in the app's cache and returns its path, or "". */
    public static String getVideoThumbnailPath(String path, Context context) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return "";
            }
            // getFileSlug hashes the whole video, which dominates the cost of this call for large
            // files.
            File thumb = new File(context.getCacheDir(), getFileSlug(new File(path)) + ".jpg");
            try (OutputStream out = new FileOutputStream(thumb)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return thumb.getAbsolutePath();
        } catch (RuntimeException | IOException e) {
            return "";
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
