/*
 * Keeps a shared list of caller package names in an encrypted text file on external storage and
 * uses it to look up login info. savePackageName prepends the current app's package to the list
 * and removePackageName strips it out, and each of them only runs when the service config and
 * write-permission checks pass. fetchPackages reads the list and passes the package names to a
 * PassportServiceClient. When the list is empty it falls back to the packages whose exported
 * services answer the passport service action. In both cases the result reaches the caller through
 * the Callback2 stored in the callback field, so fetchPackages must set it before any result can
 * arrive.
 */
package com.evrovan.passportsdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.evrovan.passportsdk.codec.EncryptTool;
import com.evrovan.passportsdk.entity.LocalUserInfo;
import com.evrovan.passportsdk.util.CommonUtil;
import com.evrovan.passportsdk.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 管理缓存的调用者包名并获取登录信息
 */
public class LoginStateNotifier {

    private static final String logTag = LoginStateNotifier.class
            .getSimpleName();

    /**
     * Set on each fetchPackages call and used later by the asynchronous client callbacks and by
     * the no-services branch.
     */
    private Callback2 callback;

    public interface Callback2 {
        public void onResult(LocalUserInfo localUserInfo);
    }

    /*
     * 读取缓存的包名
     */
    private String readCachedPackages() {
        // Yields null when external storage is not mounted, and the caller then gets null instead
        // of a list.
        File file = getCacheFile();
        if (file != null) {
            // The whole list is stored on one line, so reading the first line is enough; a missing
            // file gives null here.
            String packages = readFirstLine(file);
            return EncryptTool.decrypt(packages);
        } else {
            return null;
        }
    }

    /*
     * 从文件里读取第一行数据
     */
    private String readFirstLine(File file) {
        String result = null;

        // A missing file or a read failure leaves result as null, because exceptions are only
        // printed.
        if (file != null && file.exists()) {
            FileInputStream in = null;
            InputStreamReader isr = null;
            BufferedReader reader = null;

            try {
                in = new FileInputStream(file);
                isr = new InputStreamReader(in);
                reader = new BufferedReader(isr);

                result = reader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /*
     * 写整个文件
     */
    private void writeFile(File file, String content) {
        // A null content writes an empty file instead of failing.
        if (content == null) {
            content = "";
        }
        FileOutputStream out = null;
        try {
            // Opening the stream without append mode replaces any previous content.
            out = new FileOutputStream(file);
            out.write(content.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private File getCacheFile() {
        File cacheFile = null;
        // Only a mounted external storage gives a file; otherwise null is returned and every
        // caller skips its file work.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            String path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/com.evrovan.passport";
            File dir = new File(path);
            // The directory is created on every call, so the file's parent exists before a read or
            // write.
            dir.mkdirs();
            cacheFile = new File(path, "packagecache.txt");
        }
        return cacheFile;
    }

    private void queryPackagesFromServices(final Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("com.evrovan.passport.service.aidl");
        // Finds every installed service that handles the passport service action.
        List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

        // With nothing installed to ask, the callback is told at once with null so the caller is
        // not left waiting.
        if (services == null || services.isEmpty()) {
            if (callback != null) {
                callback.onResult(null);
            }
            return;
        }

        List<String> packageNames = new ArrayList<String>();
        for (ResolveInfo info : services) {
            // Non-exported services are skipped, since another app could not bind to them.
            if (info.serviceInfo.exported) {
                packageNames.add(info.serviceInfo.packageName);
            }
        }

        PassportServiceClient manager = new PassportServiceClient(context,
                packageNames);
        manager.start(new Callback2() {

            @Override
            public void onResult(LocalUserInfo localUserInfo) {
                callback.onResult(localUserInfo);
            }
        });

    }

    /**
     * 将调用者包名写入缓存文件
     * 
     * @param context
     */
    public void savePackageName(Context context) {
        if (!CommonUtil.checkPassportServiceConfig(context)
                || !CommonUtil.checkWritePermission(context)) {
            Logger.d(logTag,
                    "write package fail,because not config service or no write permission");
            return;
        }

        // Example: with a cached list of "b,c" and package "a", the file is rewritten as the
        // encrypted form of "a,b,c".
        String packageName = context.getPackageName();
        String packages = null;
        File file = getCacheFile();

        if (file != null) {
            if (!file.exists()) {
                try {
                    // A new file starts with this package as the only entry.
                    file.createNewFile();
                    packages = EncryptTool.encrypt(packageName);
                    writeFile(file, packages);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The presence check is a plain contains on the decrypted text, and a match leaves
                // the file untouched.
                String cachePackages = EncryptTool.decrypt(readFirstLine(file));

                // 当前包名是否已经存在缓存文件中
                if (!TextUtils.isEmpty(cachePackages)
                        && cachePackages.contains(packageName)) {
                    // 已经存在，不再重复写入
                } else {
                    StringBuilder builder = new StringBuilder();
                    builder.append(packageName);

                    if (!TextUtils.isEmpty(cachePackages)) {
                        builder.append(",").append(cachePackages);
                    }
                    packages = builder.toString();
                    packages = EncryptTool.encrypt(packages);
                    writeFile(file, packages);
                }

            }
        }
    }

    /**
     * 获取登录信息
     * 
     * @param context
     * @param callback
     */
    public void fetchPackages(final Context context, final Callback2 callback) {
        // Store the callback first, because both branches below report through this field.
        this.callback = callback;
        String packages = readCachedPackages();
        if (!TextUtils.isEmpty(packages)) {
            // The decrypted list is comma-separated, so "a,b" becomes the two package names a and
            // b.
            String[] array = packages.split(",");
            PassportServiceClient manager = new PassportServiceClient(context,
                    Arrays.asList(array));
            manager.start(new Callback2() {

                @Override
                public void onResult(LocalUserInfo localUserInfo) {
                    LoginStateNotifier.this.callback.onResult(localUserInfo);
                }
            });
        } else {
            // 没有存储包名，则根据ResolveInfo实时查询
            queryPackagesFromServices(context);
        }

    }

    /**
     * 将调用者包名从缓存文件中删除
     * 
     * @param context
     */
    public void removePackageName(Context context) {
        if (!CommonUtil.checkPassportServiceConfig(context)
                || !CommonUtil.checkWritePermission(context)) {
            Logger.d(logTag,
                    "remove package fail,because not config passport service or no write permission");
            return;
        }

        String packageName = context.getPackageName();
        File file = getCacheFile();
        // The package is removed as a text replacement, not by parsing the list.
        if (file != null && file.exists()) {
            String result = readFirstLine(file);
            String packages = EncryptTool.decrypt(result);
            if (!TextUtils.isEmpty(packages)) {
                // For a last entry with no trailing comma the bare name is removed; otherwise
                // "name," is removed, so "a,b,c" minus b becomes "a,c", and a list of just "a"
                // becomes empty.
                if (packages.endsWith(packageName)) {
                    packages = packages.replace(packageName, "");
                } else {
                    packages = packages.replace(packageName + ",", "");
                }
                writeFile(file, EncryptTool.encrypt(packages));
            }
        }
    }
}
