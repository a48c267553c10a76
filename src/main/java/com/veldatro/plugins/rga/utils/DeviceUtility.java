/*
 * Reads device identifiers from Settings.Secure, WifiManager and Build, turning null into "" for
 * the Android id and the MAC. getMACIdSHA1 hashes whatever getMACId returns, so a missing MAC is
 * still hashed rather than returned as "". Model and manufacturer are passed through as Build
 * reports them.
 */
package com.veldatro.plugins.rga.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The device data RGA events carry. Values the device does not give come back as "".
 */
public class DeviceUtility {

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String getMACId(Context context) {
		// Takes the Wi-Fi service from the application context, and a null manager or connection
		// info gives "".
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getMACIdSHA1(Context context) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(getMACId(context).getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Each byte prints as two lowercase hex digits, e.g. -1 becomes ff, so the 20-byte
				// SHA-1 digest gives 40 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getDeviceManufacturer() {
		return Build.MANUFACTURER;
	}
}
