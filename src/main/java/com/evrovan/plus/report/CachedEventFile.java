/*
 * Pairs a cached event file with its bytes, which are loaded lazily, and compares entries by
 * absolute path so that list removal matches the same file.
 */
package com.evrovan.plus.report;

import com.evrovan.plus.util.FileUtil;
import com.evrovan.plus.util.Logger2;

import java.io.File;

public class CachedEventFile {
    public File file;
    public byte[] data;

    public CachedEventFile(File f) {
        file = f;
    }

    public CachedEventFile(File f, byte[] d) {
        file = f;
        data = d;
    }

    public String getName() {
        return file != null ? file.getName() : "?";
    }

    public byte[] readData() {
        // Reads the file once and keeps the bytes; on a read error it logs and returns null, and
        // the next call tries again.
        if (data == null) {
            try {
                data = FileUtil.readBytes(file);
            } catch (Exception e) {
                Logger2.error(EventFileCache.TAG, "error read file " + file.getAbsolutePath(), e);
            }
        }
        return data;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CachedEventFile) {
            CachedEventFile other = (CachedEventFile) o;
            return file.getAbsolutePath().equals(other.file.getAbsolutePath());
        }
        return super.equals(o);
    }
}
