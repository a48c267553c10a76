/*
 * Asks the PackageManager about other installed apps and maps the answer to menu resources.
 * getAppStatus compares the installed version code with the one in a Manifest and returns one of
 * three status constants. getDetailsMenuId and getListMenuId turn that status, plus the wishlist
 * flag, into a menu id. The version lookups return -1 or null instead of throwing when a package
 * is not installed.
 */
package com.brirorio.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirorio.game.R;
import com.brirorio.model.game.Manifest;

public class AppUtil {

	/**
	 * Starts the package's default launch activity, as resolved by the PackageManager.
	 */
	public static void lauchApp(Context context, String packageName) {
		Intent LaunchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packageName);
		context.startActivity(LaunchIntent);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean installed = false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	/**
	 * Status codes returned by getAppStatus and matched by the two menu-id methods.
	 */
	public static final int APP_DOWNLOAD = -1;
	public static final int APP_OPEN = 0;
	public static final int APP_UPDATE = 1;

	/**
	 * Example: installed version 5 with manifest "7" gives APP_UPDATE, installed 7 with "7" gives
	 * APP_OPEN, and a null manifest or missing package gives APP_DOWNLOAD. A non-numeric manifest
	 * version code makes parseInt throw NumberFormatException.
	 */
	public static int getAppStatus(Context context, Manifest manifest) {
		int status = APP_DOWNLOAD;
		if (manifest != null) {
			String packageName = manifest.getPackageName();
			if (isAppInstalled(context, packageName)) {
				int localVersion = getVersionCode(context, packageName);
				int remoteVersion = Integer
						.parseInt(manifest.getVersionCode());
				if (localVersion < remoteVersion) {
					status = APP_UPDATE;
				} else {
					status = APP_OPEN;
				}
			}
		}
		return status;
	}

	public static int getVersionCode(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		int versionCode = -1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
		}
		return versionCode;
	}

	/**
	 * Same lookup, but for the package of the calling app itself.
	 */
	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		int versionCode = -1;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			versionCode = -1;
		}
		return versionCode;
	}

	public static String getVersionName(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	public static String getVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		String versionName = null;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionName;
	}

	public static int getDetailsMenuId(Context context,
									   boolean isInWishlist, Manifest manifest) {
		// This starting value is always replaced, because the switch below covers all three
		// statuses getAppStatus can return.
		int menuId = R.menu.game_list_item_add;
		int appStatus = AppUtil.getAppStatus(context, manifest);
		switch (appStatus) {
		case AppUtil.APP_DOWNLOAD:
			if (isInWishlist) {
				menuId = R.menu.game_details_remove;
			} else {
				menuId = R.menu.game_details_add;
			}
			break;
		// On the details screen an installed app gets the share menu whether or not it is
		// outdated, while the list menu below tells open and update apart.
		case AppUtil.APP_OPEN:
		case AppUtil.APP_UPDATE:
			menuId = R.menu.game_details_share;
			break;
		}
		return menuId;
	}

	public static int getListMenuId(Context context,
			boolean isInWishlist, Manifest manifest) {
		int menuId = R.menu.game_list_item_add;
		int appStatus = AppUtil.getAppStatus(context, manifest);
		switch (appStatus) {
		case AppUtil.APP_DOWNLOAD:
			if (isInWishlist) {
				menuId = R.menu.game_list_item_remove;
			} else {
				menuId = R.menu.game_list_item_add;
			}
			break;
		case AppUtil.APP_OPEN:
			menuId = R.menu.game_list_item_open;
			break;
		case AppUtil.APP_UPDATE:
			menuId = R.menu.game_list_item_update;
			break;
		}
		return menuId;
	}

}
