/*
 * Static user fields shared by all screens, such as the points balance.
 */
package com.brirorio.connect;

public class UserContext {
	public static String fbUserID="";
	public static String fbUserName="";
	public static int MyZapperPoints=0;
	public static String fbUserPicUrl="";
}
