/*
 * Stores the signed-in user's profile fields in the private preferences file named by the package
 * name and pp_userinfo. Every string passes through EncryptTool.encrypt on write and
 * EncryptTool.decrypt on read. The single instance keeps the application context, the
 * SharedPreferences and one shared Editor, which the write methods reuse and commit straight away.
 * All methods are synchronized on the instance, so reads and writes from different threads run one
 * at a time. The SSO flag is the only value stored as a plain boolean.
 */
package com.evrovan.passportsdk.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrovan.passportsdk.codec.EncryptTool;

import java.util.Map;

public class UserInfoPreferences {

	public static final String PARAM_SGID="sgid";
	public static final String PARAM_USERID="userid";
	/**
	 * Changing this key's text would hide any values already saved under it.
	 */
	public static final String PARAM_ACCOUNTTYPE="accouttype";
	public static final String PARAM_UNIQNAME="uniqname";
	public static final String PARAM_AVATAURL="avataurl";
	public static final String PARAM_GENDER="gender";
	public static final String PARAM_SSO="sso_enable";
	public static final String PARAM_INFOTIME="infotime";
	public static final String FILE_NAME = "pp_userinfo";


	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private static UserInfoPreferences instance;

	public static synchronized UserInfoPreferences getInstance(Context context){
		if (instance == null)
			instance = new UserInfoPreferences(context);
		return instance;
	}

	private UserInfoPreferences(Context context) {
		this.context = context.getApplicationContext();
		String PREF_NAME = this.context.getPackageName() + "." + FILE_NAME;
		prefs = this.context.getSharedPreferences(PREF_NAME,
				Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * Clears every key in the file, the SSO flag included.
	 */
	public synchronized void clearPrefs(){
		SharedPrefsUtil.clearAll(editor);
	}

	public synchronized String readAccountType() {
		return EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_ACCOUNTTYPE, ""));
	}

	public synchronized String readAvataUrl() {
		return EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_AVATAURL, ""));
	}
    
    /**
     * Any exception while decrypting or parsing, such as a stored value that is not a number,
     * leaves the result at 0.
     */
    public synchronized int readGender() {
    	int gender = 0;
		try {
			gender = Integer.parseInt(EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_GENDER, "")));
		} catch(Exception e) {
		}
		return gender;
	}

	public synchronized long readInfoTime() {
		long timestamp = 0L;
		try {
			timestamp = Long.parseLong(EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_INFOTIME, "")));
		} catch(Exception e) { }
		return timestamp;
	}

	public synchronized String readSGid() {
		return EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_SGID, ""));
	}
	
	public synchronized Boolean readSSOEnable(){
		// Returns true when the flag has never been written.
		return SharedPrefsUtil.getBooleanPref(prefs, PARAM_SSO, Boolean.valueOf(true));
	}
		
	public synchronized String readUniqName() {
		return EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_UNIQNAME, ""));
	}

	public synchronized String readUserId() {
		return EncryptTool.decrypt(SharedPrefsUtil.getStringPref(prefs, PARAM_USERID, ""));
	}

	public synchronized void writeAccountType(String value) {
		SharedPrefsUtil.putStringInEditor(editor, PARAM_ACCOUNTTYPE, EncryptTool.encrypt(value));
	}

	public synchronized void writeAvataUrl(String value) {
		// Goes through putStringToFile, which opens the same package-prefixed pp_userinfo file, so
		// the value lands beside the others and readAvataUrl finds it.
		SharedPrefsUtil.putStringToFile(context, FILE_NAME, PARAM_AVATAURL, EncryptTool.encrypt(value));
	}

	public synchronized void writeGender(int value) {
		SharedPrefsUtil.putStringInEditor(editor, PARAM_GENDER, EncryptTool.encrypt(""+value));
	}

	public synchronized void writeInfoTime(long value) {
		SharedPrefsUtil.putStringInEditor(editor, PARAM_INFOTIME, EncryptTool.encrypt(""+value));
	}

	/**
	 * Replaces each value in the caller's map with its encrypted string, changing that map in
	 * place, so putAllInEditor stores every entry as a String; readers of these keys must decrypt
	 * them.
	 */
	public synchronized void writeMap(Map<String, Object> map){
		for (String key : map.keySet()){
			map.put(key, EncryptTool.encrypt(map.get(key).toString()));
		}
		SharedPrefsUtil.putAllInEditor(editor, map);
	}

	public synchronized void writeSGid(String value) {
		SharedPrefsUtil.putStringInEditor(editor, PARAM_SGID, EncryptTool.encrypt(value));
	}
	
	public synchronized void writeSSOEnable(Boolean value){
		SharedPrefsUtil.putBooleanInEditor(editor, PARAM_SSO, value.booleanValue());
	}

	public synchronized void writeUniqName(String value) {
		SharedPrefsUtil.putStringInEditor(editor, PARAM_UNIQNAME, EncryptTool.encrypt(value));
	}

	public synchronized void writeUserId(String value) {
		SharedPrefsUtil.putStringInEditor(editor, PARAM_USERID, EncryptTool.encrypt(value));
	}

}
