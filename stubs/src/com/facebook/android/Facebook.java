/*
 * Stand-in for the Facebook Android SDK 3 class com.facebook.android.Facebook: keeps the access
 * token and its expiry; sign-in completes without UI with a token the stub Graph server issues for
 * its user; Graph requests and the feed / apprequests dialogs go to that server over HTTP.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.SessionLoginBehavior;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Facebook {

	static final String GRAPH_URL = "http://graph.facebook.example/";

	private final String mAppId;
	private String mAccessToken = null;
	private long mAccessExpires = 0;

	public Facebook(String appId) {
		mAppId = appId;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	/** A token that has not expired (an expiry of 0 never expires). */
	public boolean isSessionValid() {
		return mAccessToken != null && (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/**
	 * Signs in without UI: asks the Graph server for a token, stores it with its expiry and
	 * completes with access_token / expires_in on the main looper.
	 */
	public void authorize(Activity activity, final String[] permissions, int activityCode,
			SessionLoginBehavior behavior, final DialogListener listener) {
		new Thread() {
			public void run() {
				Bundle params = new Bundle();
				params.putString("client_id", mAppId);
				params.putString("scope", TextUtils.join(",", permissions));
				try {
					JSONObject json = Util.parseJson(openUrl("oauth/access_token", params, "GET"));
					Bundle values = new Bundle();
					values.putString("access_token", json.getString("access_token"));
					values.putString("expires_in", json.getString("expires_in"));
					setAccessToken(values.getString("access_token"));
					setAccessExpires(System.currentTimeMillis() + json.getLong("expires_in") * 1000L);
					deliver(listener, values, null);
				} catch (Exception e) {
					deliver(listener, null, e);
				}
			}
		}.start();
	}

	/** Sign-in shows no activity, so there is no result to finish. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String request(String graphPath) throws MalformedURLException, IOException {
		return openUrl(graphPath, new Bundle(), "GET");
	}

	/**
	 * Posts the dialog's parameters to me/feed or me/apprequests and completes on the main looper
	 * with the ids the server returns: post_id, or request and to[i].
	 */
	public void dialog(Context context, final String action, Bundle parameters, final DialogListener listener) {
		final Bundle params = new Bundle(parameters);
		new Thread() {
			public void run() {
				try {
					JSONObject json = Util.parseJson(openUrl("me/" + action, params, "POST"));
					Bundle values = new Bundle();
					if ("feed".equals(action)) {
						values.putString("post_id", json.getString("id"));
					} else {
						values.putString("request", json.getString("request"));
						JSONArray to = json.getJSONArray("to");
						for (int i = 0; i < to.length(); i++) {
							values.putString("to[" + i + "]", to.getString(i));
						}
					}
					deliver(listener, values, null);
				} catch (Exception e) {
					deliver(listener, null, e);
				}
			}
		}.start();
	}

	private void deliver(final DialogListener listener, final Bundle values, final Exception error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (error instanceof FacebookError) {
					listener.onFacebookError((FacebookError) error);
				} else if (error != null) {
					listener.onError(new DialogError(String.valueOf(error)));
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/** One Graph call with the token; returns the reply body (an error body too, as the SDK does). */
	String openUrl(String graphPath, Bundle parameters, String method) throws MalformedURLException, IOException {
		Bundle params = new Bundle(parameters);
		if (mAccessToken != null && !params.containsKey("access_token")) {
			params.putString("access_token", mAccessToken);
		}
		StringBuilder query = new StringBuilder();
		for (String key : params.keySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(key, "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
		}
		boolean post = "POST".equals(method);
		URL url = new URL(GRAPH_URL + graphPath + (post ? "" : "?" + query));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(method);
		if (post) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		return body.toString("UTF-8");
	}

	public interface DialogListener {
		public void onComplete(Bundle values);

		public void onFacebookError(FacebookError e);

		public void onError(DialogError e);

		public void onCancel();
	}
}
