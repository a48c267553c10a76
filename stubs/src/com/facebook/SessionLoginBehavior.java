/*
 * Stand-in for the Facebook Android SDK 3 enum com.facebook.SessionLoginBehavior: how sign-in may
 * proceed. The stand-in signs in without UI whatever the behaviour.
 */
package com.facebook;

public enum SessionLoginBehavior {
	SUPPRESS_SSO
}
