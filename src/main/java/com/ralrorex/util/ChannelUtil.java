/*
 * Resolves the install channel string and caches it in static fields and shared preferences.
 * getChannel tries the memory cache, then the stored ldchannel preference, then
 * WalleChannelReader, then a META-INF entry in the installed APK, and finally the caller's
 * default. The raw channel keeps whatever channel was current when saveRawChannel first stored it.
 */
package com.ralrorex.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    /**
     * Once set, getChannel returns this without looking at its default argument.
     */
    private static String ldChannel;

    private static String rawChannel;

    public static String getRawChannel(Context context){
        if(!TextUtils.isEmpty(rawChannel)){
            return rawChannel;
        }
        String defaultRawChannel = getDefaultChannel(context);
        // With nothing stored, the current channel serves as default but is not written back;
        // saveRawChannel does the writing.
        rawChannel = (String) SharedPreferencesUtils.getDefaultString(context.getApplicationContext(), "raw_channel", defaultRawChannel);
        SGLog.logMessage("read:channel mRawChannel=" + rawChannel);
        return rawChannel;
    }

    public static void saveRawChannel(Context context){
        // Writes only when no raw_channel value exists, so the first stored channel is kept.
        if(SharedPreferencesUtils.getDefaultString(context.getApplicationContext(), "raw_channel", null) == null){
            rawChannel = getDefaultChannel(context);
            SGLog.logMessage("write:channel mRawChannel=" + rawChannel);
            SharedPreferencesUtils.putDefaultString(context, "raw_channel", rawChannel);
        }
    }

    public static String getDefaultChannel(Context context){
        return getChannel(context, "1001");
    }

    public static String getChannel(Context context, String defaultChannel){
        if(!TextUtils.isEmpty(ldChannel)){
            return ldChannel;
        }
        ldChannel = (String) SharedPreferencesUtils.getDefaultString(context, "ldchannel", "");
        if(!TextUtils.isEmpty(ldChannel)){
            return ldChannel;
        }
        ldChannel = WalleChannelReader.getChannel(context.getApplicationContext());
        if(!TextUtils.isEmpty(ldChannel)){
            return ldChannel;
        }
        // Only a value found in the APK is persisted here; a Walle result or the default lives in
        // memory alone.
        ldChannel = readChannelFromApk(context, "ldchannel");
        if(!TextUtils.isEmpty(ldChannel)){
            SharedPreferencesUtils.putDefaultString(context, "ldchannel", ldChannel);
            return ldChannel;
        }
        ldChannel = defaultChannel;
        return defaultChannel;
    }

    /**
     * 读取apk下META-INF/ldchannel文件渠道名称
     */
    private static String readChannelFromApk(Context context, String channelKey){
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String key = "META-INF/" + channelKey;
        String ret = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // The first entry whose name starts with META-INF/ldchannel wins, e.g.
                // META-INF/ldchannel_abc.
                if(entryName.startsWith(key)){
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(zipFile != null){
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 渠道名为文件名中第一个下划线之后的部分
        String[] split = ret.split("_");
        if(split != null && split.length >= 2){
            return ret.substring(split[0].length()+1);
        }else{
            return "";
        }
    }
}
