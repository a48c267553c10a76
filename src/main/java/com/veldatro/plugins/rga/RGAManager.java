package com.veldatro.plugins.rga;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Collects the app's events into the current RGASession and posts them, with the device data of
 * RGAEventsData, to the RGA collector off the UI thread. Events the collector did not take stay in
 * the session and go with the next batch.
 */
public class RGAManager {

	private static final String TAG = "Brirorio-Game";
	private static final String RGA_URL = "http://rga.example/collect";

	private static Context sContext;
	private static RGAEventsData sEventsData;
	private static RGASession sSession;

	/** Starts a session for this app id and version; called once from the Application. */
	public static void init(Context context, String appId, String appVersion) {
		sContext = context;
		sSession = new RGASession();
		sEventsData = new RGAEventsData(context, appId, appVersion);
		sEventsData.sessions = new ArrayList<RGASession>();
		sEventsData.sessions.add(sSession);
	}

	public static void sendEvent(RGAEvent event) {
		if (sEventsData == null) {
			Log.e(TAG, "RGAManager.init was not called; event dropped: " + event);
			return;
		}
		event.timeStamp = timeStamp();
		event.networkStatus = networkStatus();
		synchronized (sSession) {
			sSession.events.add(event);
		}
		new Thread() {
			public void run() {
				send();
			}
		}.start();
	}

	private static synchronized void send() {
		ArrayList<RGAEvent> sent;
		JSONObject json;
		synchronized (sSession) {
			if (sSession.events.isEmpty()) {
				return;
			}
			sent = new ArrayList<RGAEvent>(sSession.events);
			json = sEventsData.getJsonObject();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(RGA_URL).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(json.toString().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code == HttpURLConnection.HTTP_OK) {
				synchronized (sSession) {
					sSession.events.removeAll(sent);
				}
			} else {
				Log.e(TAG, "RGA collector answered " + code);
			}
		} catch (IOException e) {
			Log.e(TAG, "RGA send failed", e);
		}
	}

	static String timeStamp() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}

	private static String networkStatus() {
		ConnectivityManager cm = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getTypeName() : "Offline";
	}
}
