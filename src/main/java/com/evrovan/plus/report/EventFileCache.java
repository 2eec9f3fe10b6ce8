/*
 * Keeps pending event payloads as sce_<millis>.dat files in a private directory and mirrors them
 * in an in-memory list. save appends a file, peek returns the head and release deletes it. The
 * list is rebuilt from disk on construction.
 */
package com.evrovan.plus.report;

import android.content.Context;

import com.evrovan.plus.util.FileUtil;
import com.evrovan.plus.util.Logger2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventFileCache {
    static final String TAG = EventFileCache.class.getCanonicalName();
    private File cacheDir;
    private FilenameFilter fileFilter;
    private List<CachedEventFile> cachedFiles;

    public EventFileCache(Context context, String cacheDirName) {
        // Set before loadCachedFiles runs, because that method passes the filter to listFiles.
        this.fileFilter = new EventFileFilter(this);

        cacheDir = new File(context.getFilesDir(), cacheDirName);
        if (!(cacheDir.exists() && cacheDir.isDirectory())) {
            cacheDir.mkdir();
        }

        cachedFiles = loadCachedFiles();
    }

    private List<CachedEventFile> loadCachedFiles() {
        List<CachedEventFile> result = new ArrayList<>();
        File[] files = cacheDir.listFiles(fileFilter);
        if (files != null && files.length > 0) {
            for (File file : files) {
                result.add(new CachedEventFile(file));
            }
            // Caps the cache at 10 files, deleting the surplus from the front of the listing; for
            // example, 13 files leaves the last 10.
            while (result.size() > 10) {
                result.get(0).file.delete();
                result.remove(0);
            }
        }

        Logger2.info(TAG, "load " + result.size() + " cached event files");
        return result;
    }

    public CachedEventFile peek() {
        return cachedFiles.isEmpty() ? null : cachedFiles.get(0);
    }

    /**
     * Removal uses CachedEventFile.equals, so an entry with the same path is dropped even if it is
     * a different object.
     */
    public void release(CachedEventFile cached) {
        cached.file.delete();
        cachedFiles.remove(cached);

        Logger2.info(TAG, "release event " + cached.file.getName() + ", cached:" + cachedFiles.size());
    }

    public boolean save(byte[] data) {
        // Empty or null payloads count as saved without writing a file.
        if (data == null || data.length == 0) {
            return true;
        }

        String name = String.format(Locale.US, "%s%d.dat", "sce_", System.currentTimeMillis());
        File file = new File(cacheDir, name);
        try {
            FileUtil.writeBytes(file, data);
        } catch (Exception e) {
            Logger2.error(TAG, "error save file " + file.getAbsolutePath(), e);
            // A failed write returns false and adds nothing to the list.
            return false;
        }
        cachedFiles.add(new CachedEventFile(file, data));

        Logger2.info(TAG, "save event to " + name + ", total cache count: " + cachedFiles.size());
        return true;
    }
}
