/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.android.DialogError: a dialog (or the
 * UI-less sign-in) could not reach the Graph server.
 */
package com.facebook.android;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
