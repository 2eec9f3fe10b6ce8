/*
 * Static helpers over Android SharedPreferences. Some work on a SharedPreferences or Editor passed
 * in; others open the private file named by the package name, a dot and the given file name. Every
 * write is committed at once with commit(), which writes synchronously on the calling thread. Null
 * or blank arguments make each helper do nothing or return its fallback.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

public class SharedPrefsUtil {

	public static void clearAll(SharedPreferences.Editor editor) {
		// Editor.clear removes every key in the editor's file, not only keys put through this
		// editor.
		if (editor != null)
			editor.clear().commit();
	}

    public static boolean getBooleanPref(SharedPreferences prefs, String name, boolean defaultValue){
        if(prefs != null && !TextUtils.isEmpty(name)){
        	return prefs.getBoolean(name, defaultValue);
        }
        return defaultValue;
    }
    
	public static String getStringFromFile(Context ctx, String fileName, String key, String defaultValue) {
		if (ctx != null && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
			// Example: for package com.example.app and fileName pp_userinfo, this opens the file
			// com.example.app.pp_userinfo.
			String prefName = ctx.getPackageName() + "." + fileName;
			SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
			String value = prefs.getString(key, null);
			// An empty stored string counts as missing, so the caller's default is returned
			// instead.
			if (!TextUtils.isEmpty(value)) {
				defaultValue = value;
			}
		}
		return defaultValue;
	}

    public static String getStringPref(SharedPreferences prefs, String name, String defaultValue){
        if(prefs != null && !TextUtils.isEmpty(name)){
        	return prefs.getString(name, defaultValue);
        }
        return "";
    }
    
    /**
     * Only String, Long, Integer, Boolean and Float values are written; values of other types, and
     * null values, are skipped without notice. All puts share the one commit at the end.
     */
    public static void putAllInEditor(SharedPreferences.Editor editor, Map<String, Object> values){
    	if (editor != null && values != null && values.size() > 0){
        	Object value;
        	for(String key: values.keySet()){
        		value = values.get(key);
        		if (value instanceof String)
        			editor.putString(key, (String)value);
        		else if (value instanceof Long)
        			editor.putLong(key, ((Long)value).longValue());
        		else if (value instanceof Integer)
        			editor.putInt(key, ((Integer)value).intValue());
        		else if (value instanceof Boolean)
        			editor.putBoolean(key, ((Boolean)value).booleanValue());
        		else if (value instanceof Float)
        			editor.putFloat(key, ((Float)value).floatValue());
        	}
        	editor.commit();
        }
    }
    
    public static void putBooleanInEditor(SharedPreferences.Editor editor, String name, boolean value){
        if(editor != null && !TextUtils.isEmpty(name)){
            editor.putBoolean(name, value).commit();
        }
    }
    
    public static void putStringInEditor(SharedPreferences.Editor editor, String name, String value){
        if(editor != null && !TextUtils.isEmpty(name)){
            editor.putString(name, value).commit();
        }
    }
    
    /**
     * Stores defaultValue as the value for key, replacing any earlier value.
     */
    public static void putStringToFile(Context ctx, String fileName, String key, String defaultValue) {
		if (ctx != null && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
			String prefName = ctx.getPackageName() + "." + fileName;
			SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
			prefs.edit().putString(key, defaultValue).commit();
		}
    }
    
    /**
     * Uses the same file naming as putStringToFile; the two methods differ only in their parameter
     * names.
     */
    public static void putStringToPrefs(Context ctx, String prefName, String key, String value) {
        if (ctx != null && !TextUtils.isEmpty(prefName) && !TextUtils.isEmpty(key)) {
            String file = ctx.getPackageName() + "." + prefName;
            SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
            prefs.edit().putString(key, value).commit();
        }
    }
    
    public static void putBooleanToFile(Context ctx, String fileName, String key, boolean defaultValue) {
		if (ctx != null && !TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(key)) {
			String prefName = ctx.getPackageName() + "." + fileName;
			SharedPreferences prefs = ctx.getApplicationContext().getSharedPreferences(prefName, Context.MODE_PRIVATE);
			prefs.edit().putBoolean(key, defaultValue).commit();
		}
    }
    
}
