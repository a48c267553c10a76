/*
 * Wraps one private SharedPreferences file in static methods. Each write opens its own editor and
 * commits synchronously, so the value is stored when the call returns. Changing PREFERENCE_NAME
 * would point every call at a different, empty file.
 */
package com.brirorio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Download ids in the private "download_pref" file: game id -> download id, and download id ->
 * game id.
 */
public class DownloadPreferences {

	private static final String PREFERENCE_NAME = "download_pref";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	/** 0 when nothing is stored under key. */
	public static long getLong(Context context, String key) {
		return getSharedPreferences(context).getLong(key, 0);
	}

	public static void setLong(Context context, String key, long value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putLong(key, value);
		// commit blocks until the write finishes, which keeps a following read consistent.
		editor.commit();
	}

	public static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Removes only this key; every other entry stays.
	 */
	public static void clearData(Context context, String key) {
		SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.remove(key);
		editor.commit();
	}
}
