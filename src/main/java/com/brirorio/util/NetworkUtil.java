/*
 * Answers connectivity questions from ConnectivityManager's active network, and finds the device's
 * own IP address by walking every network interface. Both connectivity checks share
 * getActiveNetworkInfo and treat a null result as not connected.
 */
package com.brirorio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class NetworkUtil {

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/** type is one of ConnectivityManager.TYPE_*; true when the active network is that type and connected. */
	public static boolean isInternetConnectedByType(Context context, int type) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.getType() == type && info.isConnected();
	}

	/** First non-loopback address of the device (IPv4 or IPv6), "" when there is none. */
	public static String getIPAddress(boolean useIPv4) {
		try {
			// Interfaces and their addresses are scanned in the order the system returns them, and
			// the first match ends the search.
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress()) {
						continue;
					}
					boolean isIPv4 = addr instanceof Inet4Address;
					// When useIPv4 is true only Inet4Address values qualify; when it is false only
					// the others, which are IPv6, qualify.
					if (useIPv4 == isIPv4) {
						String host = addr.getHostAddress();
						// IPv6 text can carry a zone suffix, so fe80::1%wlan0 becomes fe80::1,
						// while IPv4 text has no '%' and is returned whole.
						int zone = host.indexOf('%');
						return zone < 0 ? host : host.substring(0, zone);
					}
				}
			}
		} catch (SocketException e) {
			// A SocketException stops the scan, and the method falls through to return "".
			e.printStackTrace();
		}
		return "";
	}
}
