/*
 * Wraps one private SharedPreferences file named "Adsprefs" with typed getters and setters that
 * every ad setting in this package goes through. Writes use commit, so they finish on disk before
 * returning, and reads fall back to null, false or 0 when a key is absent.
 */
package com.mivifen.ads.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsAdmob {
	private static final String PREFS_NAME = "Adsprefs";

	public static SharedPreferences getSharedPref(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isHavePref(Context context, String key) {
		return getSharedPref(context).contains(key);
	}

	/**
	 * Returns commit's success flag, unlike the boolean and int setters, which discard it.
	 */
	public static boolean saveStringPref(Context context, String key,
			String value) {
		SharedPreferences.Editor sharedPrefEditor = getSharedPref(context).edit();
		sharedPrefEditor.putString(key, value);
		return sharedPrefEditor.commit();
	}
	/**
	 * Returns null for a missing key, which get_setDataAdsModul uses to detect that no provider
	 * list was ever saved.
	 */
	public static String getStringPref(Context context, String key) {
		return getSharedPref(context).getString(key, null);
	}
	public static boolean getBooleanPref(Context context, String key) {
		return getSharedPref(context).getBoolean(key, false);
	}
	public static void saveBooleanPref(Context context, String key,boolean value) {
		SharedPreferences.Editor sharedPrefEditor = getSharedPref(context).edit();
		sharedPrefEditor.putBoolean(key, value);
		sharedPrefEditor.commit();
	}
	/**
	 * Returns 0 when the key is absent, so a stored delay of 0 and a missing delay look the same.
	 */
	public static int getIntPref(Context context, String key) {
		return getSharedPref(context).getInt(key, 0);
	}
	public static void saveIntPref(Context context, String key,int value) {
		SharedPreferences.Editor sharedPrefEditor = getSharedPref(context).edit();
		sharedPrefEditor.putInt(key, value);
		sharedPrefEditor.commit();
	}	
}
