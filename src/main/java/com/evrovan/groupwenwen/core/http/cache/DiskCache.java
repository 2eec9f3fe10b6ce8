/*
 * Stores strings in a DiskLruCache under a "WenWenHttpCache" directory, one value per entry, with
 * each key turned into an MD5 hex name. The cache is opened once in the constructor. If opening
 * fails, diskLruCache stays null, get returns null and put does nothing. Size and clear work on
 * the directory's files directly rather than through DiskLruCache.
 */
package com.evrovan.groupwenwen.core.http.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ralrorex.util.AppUtil;
import com.evrovan.groupwenwen.TinkerApplicationLike;
import com.evrovan.groupwenwen.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DiskCache {
    private Context context;

    private DiskLruCache diskLruCache = null;

    public DiskCache(Context context) {
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        File cacheDir = getDiskCacheDir(context, "WenWenHttpCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        try {
            // Passing the version code makes DiskLruCache discard existing entries after an app
            // version change; value count 1 matches index 0 used in get and put; the limit is
            // 10*1024*1024 = 10,485,760 bytes.
            diskLruCache = DiskLruCache.open(cacheDir, AppUtil.getVersionCode(context), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取缓存大小
     */
    public double getCacheSize() {
        double totalSize = 0;
        // The directory is resolved the same way as in init, so it points at the folder the cache
        // was opened on as long as storage state is unchanged.
        File dir = getDiskCacheDir(context.getApplicationContext(), "WenWenHttpCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        totalSize = FileUtils.getFolderSize(dir);
        return totalSize;
    }

    /**
     * 从磁盘缓存中获取数据
     */
    public String get(String key) {
        String value = null;
        DiskLruCache.Snapshot snapShot = null;
        try {
            if (diskLruCache != null) {
                // The key is hashed exactly as in put, so a lookup finds what put wrote under the
                // same original key.
                snapShot = diskLruCache.get(hashKey(key));
                if (snapShot != null) {
                    value = snapShot.getString(0);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * 添加到磁盘缓存
     */
    public void put(String key, String value) {
        try {
            String hashKey = hashKey(key);
            if (TextUtils.isEmpty(hashKey) || diskLruCache == null) {
                return;
            }
            // edit returns null while another edit of the same key is open, in which case this
            // value is skipped; flush still writes the journal.
            DiskLruCache.Editor editor = diskLruCache.edit(hashKey);
            if (editor != null) {
                editor.set(0, value);//缓存数据
                editor.commit();//提交保存
            }
            diskLruCache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除缓存
     */
    public void clear() {
        File dir = getDiskCacheDir(context.getApplicationContext(), "WenWenHttpCache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            // Deletes each top-level file directly with File.delete, including DiskLruCache's own
            // files, instead of going through the open cache instance.
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].exists())
                    files[i].delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String hashKey(String transactionId) {
        String hashKey;
        try {
            // MD5 of the string's default-charset bytes as 32 lowercase hex characters; if MD5 is
            // unavailable, the fallback is the decimal String.hashCode, which can be negative,
            // e.g. "-123".
            hashKey = bytesToHex(md5(transactionId.getBytes()));
        } catch (NoSuchAlgorithmException e) {
            hashKey = String.valueOf(transactionId.hashCode());
        }
        return hashKey;
    }

    /**
     * 将字节数组转换成HEX字符串
     */
    private String bytesToHex(byte[] bytes) {
        StringBuilder cache = new StringBuilder();

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so it prints "ff" rather
            // than "ffffffff"; a one-digit result like "a" for 0x0a gets a leading zero to make
            // "0a".
            String hexString = Integer.toHexString(bytes[i] & 0xFF);

            if (hexString.length() == 1) {
                cache.append('0');
            }

            cache.append(hexString);
        }

        return cache.toString();
    }

    private File getDiskCacheDir(Context context, String uniqueName) {
        // A null context falls back to the application object so path lookup still works.
        if (context == null)
            context = TinkerApplicationLike.getApplicationLike().getApplication();

        String cachePath;
        // The external cache directory is used when storage is mounted or not removable, with the
        // internal cache directory when getExternalCacheDir returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir() != null ? context.getExternalCacheDir().getPath() : context.getCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    private byte[] md5(byte[] bytes) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(bytes);
        byte resultBytes[] = digest.digest();
        return resultBytes;
    }
}
