/*
 * Reads and writes int and String values under keys in one private SharedPreferences file; each
 * save commits before returning.
 */
package com.snail.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values kept across runs, all in one SharedPreferences file.
 */
public class ShareUtil {

	private static final String PREFS_NAME = "snailsdk_share";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void save(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}

	public static void save(Context context, String key, String value) {
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static int read(Context context, String key, int defValue) {
		// Ints and Strings share one key space, so reading a key with a different type than the
		// one it was saved with throws ClassCastException.
		return getPrefs(context).getInt(key, defValue);
	}

	public static String read(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}
}
