/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.android.AsyncFacebookRunner: runs
 * Graph calls of a Facebook object on a background thread and reports to a RequestListener there.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(String graphPath, Bundle parameters, RequestListener listener) {
		run(graphPath, parameters, "GET", listener);
	}

	/** Revokes the token on the Graph server (which answers "true") and forgets it here. */
	public void logout(Context context, RequestListener listener) {
		run("me/permissions", new Bundle(), "DELETE", listener);
	}

	private void run(final String graphPath, final Bundle parameters, final String method, final RequestListener listener) {
		new Thread() {
			public void run() {
				String response;
				try {
					response = fb.openUrl(graphPath, parameters, method);
				} catch (FileNotFoundException e) {
					listener.onFileNotFoundException(e, null);
					return;
				} catch (MalformedURLException e) {
					listener.onMalformedURLException(e, null);
					return;
				} catch (IOException e) {
					listener.onIOException(e, null);
					return;
				}
				if ("DELETE".equals(method)) {
					fb.setAccessToken(null);
					fb.setAccessExpires(0);
				}
				listener.onComplete(response, null);
			}
		}.start();
	}

	public interface RequestListener {
		public void onComplete(String response, Object state);

		public void onIOException(IOException e, Object state);

		public void onFileNotFoundException(FileNotFoundException e, Object state);

		public void onMalformedURLException(MalformedURLException e, Object state);

		public void onFacebookError(FacebookError e, Object state);
	}
}
