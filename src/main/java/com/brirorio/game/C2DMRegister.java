/*
 * Registers the device for C2DM push and reports device details to a push server. The constructor
 * starts registration and sets bIsRegistered to false; once the receiver gets a registration id,
 * it calls updateServerWithDeviceData, which collects identifiers into Constants.Device, builds a
 * GET query on the server URL and reads the reply only for logging. That method reads
 * SplashScreen.pActivityRef, so that reference must be set before the registration callback
 * arrives.
 */
package com.brirorio.game;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.c2dm.C2DMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

@SuppressLint("NewApi")
public class C2DMRegister {

	Context context;
	public final static String baseUrl ="enterDetailsAndroid.php?";
	/**
	 * Prefix of the request URL; baseUrl and the query string are appended to it in
	 * updateServerWithDeviceData.
	 */
	public static String IP_URL = "http://push-server.example/app/";
	public static boolean bIsRegistered = false;
	

	public C2DMRegister(Context context) {
		this.context = context;
		System.out.println("C2DM ---- Regisration call........");
		C2DMessaging.register(context, "YOUR_C2DM_SENDER_ID");
		bIsRegistered = false;
	}

	/*
	 * after get registration ID send data to server
	 */
	public static void updateServerWithDeviceData() {
		// The value stored as IMEI is the Settings.Secure ANDROID_ID.
		Constants.Device.IMEI = Settings.Secure.getString(SplashScreen.pActivityRef.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Spaces are replaced with underscores; these values go into the query string without URL
		// encoding.
		Constants.Device.MANUF = Build.MANUFACTURER.replace(' ', '_');
		Constants.Device.MODEL = Build.MODEL.replace(' ', '_');
		Constants.Device.OSVER = Build.VERSION.RELEASE;
		Constants.Device.SDKVER = Build.VERSION.SDK;
		Constants.Device.APPVER = getVersionName(SplashScreen.pActivityRef,SplashScreen.class);

		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device IMEI / MEID NO  :"
					+ Constants.Device.IMEI);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device Manufacturer    :"
					+ Constants.Device.MANUF);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device Model\t\t\t :"
					+ Constants.Device.MODEL);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device AND OS Ver    :"
					+ Constants.Device.OSVER);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device SDK Ver\t\t\t :"
					+ Constants.Device.SDKVER);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device APK Ver\t\t\t :"
					+ Constants.Device.APPVER);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "Device Reg ID\t\t\t :"
					+ Constants.Device.REGID);
		}
		if (Constants.DEBUG) {
			Log.i("C2DMRegister", " Locale " + Locale.getDefault());
		}

		// Construct the URL for the Update Script.
		StringBuilder pstr = new StringBuilder();
		pstr.append(IP_URL);
		pstr.append(baseUrl);
		pstr.append("app=");
		pstr.append(Constants.Device.APPVER);
		pstr.append("&dev=");
		pstr.append(Constants.Device.MODEL);
		pstr.append("&os=");
		pstr.append(Constants.Device.OSVER);
		pstr.append("&reg=");
		pstr.append(Constants.Device.REGID);
		pstr.append("&imi=");
		pstr.append(Constants.Device.IMEI);
		pstr.append("&manf=");
		pstr.append(Constants.Device.MANUF);
		pstr.append("&sdk=");
		pstr.append(Constants.Device.SDKVER);
		pstr.append("&lan=");
		pstr.append("en"); // language is hardcoded
		pstr.append("&gid=");
		pstr.append(1);

		String path = pstr.toString();

		if (Constants.DEBUG) {
			Log.i("C2DMRegister", "PATH : " + path);
		}

		try {

			URL url = new URL(path);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			// Connect and read each time out after 30 seconds; failures are caught below and only
			// logged, so nothing here retries the server update.
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			int ret = urlConnection.getResponseCode();
			if (Constants.DEBUG) {
				Log.i("C2DMRegister ", " Response code of Connection " + ret);
			}

			InputStream in = urlConnection.getInputStream();
			// The reply is read once into a 3072-byte buffer, trimmed, and used only for the debug
			// log.
			byte[] buffer = new byte[3072];
			in.read(buffer);

			String str = new String(buffer);
			str = str.trim();

			if (Constants.DEBUG) {
				Log.i("Buffer ", "" + str);
			}
			in.close();
		} catch (MalformedURLException e) {
			if (Constants.DEBUG) {
				Log.i("C2DMRegister", "MalformedURLException" + e);
			}
			e.printStackTrace();
		} catch (IOException e) {
			if (Constants.DEBUG) {
				Log.i("C2DMRegister", "IOException" + e);
			}
			e.printStackTrace();
		}
	}

	/**
	 * Returns the versionName of the package that owns cls, or null if any exception occurs; a
	 * null then appears as the text null in the query.
	 */
	private static String getVersionName(Context context, Class<?> cls) {
		String ret = null;
		try {
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			ret = pinfo.versionName;
		} catch (Exception e) {

		}
		return ret;
	}

}
