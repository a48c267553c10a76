package com.brirorio.connect;

import android.util.Log;

public class LoggingService {

	private static final String TAG = "Brirorio-Game";

	public static void logInfo(String msg) {
		Log.i(TAG, msg);
	}

	public static void logError(String msg) {
		Log.e(TAG, msg);
	}
}
