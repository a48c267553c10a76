// Stand-in for the App42 client SDK's App42Exception: the error of a failed App42 call.
package com.beltenor.app42.paas.sdk.android;

public class App42Exception extends Exception {

	public App42Exception(String message) {
		super(message);
	}

	public App42Exception(Throwable cause) {
		super(cause);
	}
}
