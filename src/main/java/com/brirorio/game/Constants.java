package com.brirorio.game;

public class Constants {

	public static final boolean DEBUG = BuildConfig.DEBUG;

	/** Device details sent to the push server with the registration id. */
	public static class Device {
		public static String REGID;
		public static String IMEI;
		public static String MANUF;
		public static String MODEL;
		public static String OSVER;
		public static String SDKVER;
		public static String APPVER;
	}
}
