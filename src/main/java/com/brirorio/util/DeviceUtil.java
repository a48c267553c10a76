/*
 * Exposes build identifiers as constants read once when the class loads, plus the IMEI and the SIM
 * operator name read from the TelephonyManager on each call.
 */
package com.brirorio.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	public final static String DEVICE_MANUFACTURE = Build.MANUFACTURER;
	public final static String DEVICE_NAME = Build.DEVICE;
	public final static String DEVICE_MODEL = Build.MODEL;
	public final static String DEVICE_BRAND = Build.BRAND;

	public static String getDeviceIMEI(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		String deviceIMEI = telephonyManager.getDeviceId();
		return deviceIMEI;
	}

	public static String getSimOperator(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperatorName();
		return simOperator;
	}
	
}
