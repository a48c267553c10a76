/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.Session: the active session the app
 * closes on sign-out. The stand-in's tokens live in com.facebook.android.Facebook, so a session
 * holds only its open / closed state.
 */
package com.facebook;

import android.content.Context;

public class Session {

	private static Session sActiveSession;

	private boolean mClosed;

	public Session(Context context, String applicationId, Object tokenCachingStrategy, boolean loadTokensFromCache) {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	public boolean isClosed() {
		return mClosed;
	}

	public void closeAndClearTokenInformation() {
		mClosed = true;
	}
}
