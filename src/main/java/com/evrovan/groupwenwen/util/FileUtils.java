/*
 * File helpers for the app's own folders. Folder removal and size walk the tree recursively.
 * writeLog appends to a log file under the app's base folder. The video paths all sit under one
 * movies folder that is created on demand. Both the base folder and the movies folder prefer
 * external app storage and fall back to internal storage when it is not available.
 */
package com.evrovan.groupwenwen.util;

import android.content.Context;
import android.os.Environment;

import com.evrovan.groupwenwen.TinkerApplicationLike;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app: folder sizes and removal, the log that hot patching writes, and where recorded
 * and generated videos go (the app's movies folder).
 */
public class FileUtils {

    /** Deletes the folder at this path with everything in it. */
    public static void deleteDir(String path) {
        deleteFile(new File(path));
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * Children are removed first because File.delete cannot remove a folder that still has
     * entries. listFiles is null for plain files, which ends the recursion. Delete results are not
     * checked, so a file that cannot be removed is left in place without notice.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    /** Size of everything in the folder (or of the file), in MB. */
    public static double getFolderSize(File file) {
        // Example: 3,145,728 bytes gives 3145728 / 1048576 = 3.0 MB.
        return getBytes(file) / (1024.0 * 1024.0);
    }

    private static long getBytes(File file) {
        File[] children = file.listFiles();
        // No listing means either a plain file, counted by its length, or an unreadable or missing
        // path, counted as 0.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += getBytes(child);
        }
        return size;
    }

    /** Appends a time-stamped line to log/app_log.txt in the app's files folder. */
    public static void writeLog(String message) {
        File dir = new File(getBaseDir(), "log");
        dir.mkdirs();
        // Locale.US keeps the time stamp in Western digits whatever the device language.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The true flag appends to the file. try-with-resources closes the writer even when
        // writing fails, and an IOException is only printed.
        try (FileWriter writer = new FileWriter(new File(dir, "app_log.txt"), true)) {
            writer.write(time + " " + message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The folder recorded and generated videos are kept in. */
    public static String getVideoDirPath() {
        // getExternalFilesDir returns null when external storage is not available, hence the
        // fallback under the base folder.
        File dir = getApp().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null) {
            dir = new File(getBaseDir(), Environment.DIRECTORY_MOVIES);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file for the recorder's result. */
    public static String getVideoRecordPath() {
        // Names come from the current millisecond, so two calls within the same millisecond return
        // the same path.
        return getVideoDirPath() + "/record_" + System.currentTimeMillis() + ".mp4";
    }

    /** The folder the recorder keeps a recording's parts in. */
    public static String getVideoPartsDir() {
        File dir = new File(getVideoDirPath(), "parts");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A new file for the editor's generated video. */
    public static String getVideoOutputPath() {
        return getVideoDirPath() + "/output_" + System.currentTimeMillis() + ".mp4";
    }

    private static Context getApp() {
        return TinkerApplicationLike.getApplicationLike().getApplication();
    }

    private static File getBaseDir() {
        File dir = getApp().getExternalFilesDir(null);
        return dir != null ? dir : getApp().getFilesDir();
    }
}
