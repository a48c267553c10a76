/*
 * Static helpers that read and write two nullable strings, a points-card URL and a value under the
 * key "god", in one private SharedPreferences file. Each getter returns null until a value has
 * been stored. Each setter opens an editor, writes one key and commits, so a read straight after a
 * set sees the new value.
 */
package com.brirorio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Uses its own "brirorio_pref" file, so clearing WishlistPreferences leaves these values alone, and
 * the other way round.
 */
public class BrirorioPreferences  {

	private static final String PREFERENCE_NAME = "brirorio_pref";

	private static final String KEY_POINTS_CARD_URL = "pointsCardUrl";
	private static final String KEY_GOD = "god";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static String getPointsCardUrl(Context context) {
		SharedPreferences pref = getSharedPreferences(context);
		return pref.getString(KEY_POINTS_CARD_URL, null);
	}

	public static void setPointsCardUrl(Context context, String pointsCardUrl) {
		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_POINTS_CARD_URL, pointsCardUrl);
		// commit() writes to disk on the calling thread and returns a success flag, which is
		// ignored here.
		editor.commit();
	}

	public static String getGod(Context context) {
		SharedPreferences pref = getSharedPreferences(context);
		return pref.getString(KEY_GOD, null);
	}

	public static void setGod(Context context, String god) {
		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_GOD, god);
		editor.commit();
	}


	/**
	 * Removes both keys at once, so both getters return null afterwards.
	 */
	public static void clearPrefrences(Context ctx) {
		SharedPreferences settings = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

}
