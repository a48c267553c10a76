/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.internal.Utility: clears what a
 * sign-in left behind. The stand-in signs in without a web view and keeps no cache, so it leaves
 * neither cookies nor cached responses: there is nothing to clear.
 */
package com.facebook.internal;

import android.content.Context;

public final class Utility {

	public static void clearFacebookCookies(Context context) {
	}

	public static void clearCaches(Context context) {
	}
}
