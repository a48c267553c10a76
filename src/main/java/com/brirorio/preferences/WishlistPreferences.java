/*
 * Stores a wishlist flag and a game id in a private SharedPreferences file of its own, with each
 * setter committing its change right away. isInWishlist reads false and getGameId reads null until
 * something is written. Only one flag and one id are kept, so a new game id overwrites the
 * previous one, and this code does not tie the flag to any particular id.
 */
package com.brirorio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public class WishlistPreferences  {

	private static final String PREFERENCE_NAME = "wishlist_pref";

	private static final String KEY_WISHLIST = "wishlist";
	private static final String KEY_GAME_ID = "gameId";

	private static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean isInWishlist(Context context) {
		SharedPreferences pref = getSharedPreferences(context);
		return pref.getBoolean(KEY_WISHLIST, false);
	}

	public static void setInWishlist(Context context, boolean inWishlist) {
		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(KEY_WISHLIST, inWishlist);
		editor.commit();
	}

	public static String getGameId(Context context) {
		SharedPreferences pref = getSharedPreferences(context);
		return pref.getString(KEY_GAME_ID, null);
	}

	public static void setGameId(Context context, String gameId) {
		SharedPreferences pref = getSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(KEY_GAME_ID, gameId);
		editor.commit();
	}


	/**
	 * After clearing, isInWishlist reads false and getGameId reads null again.
	 */
	public static void clearPrefrences(Context ctx) {
		SharedPreferences settings = getSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}

}
