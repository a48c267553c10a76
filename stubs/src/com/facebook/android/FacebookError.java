/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.android.FacebookError: an error the
 * Graph server answered with.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
