/*
 * Static lookups through the Context's PackageManager, each turning NameNotFoundException into a
 * null or false result instead of throwing.
 */
package com.syrevo.boxclient.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Looks up the app's manifest meta-data and the packages installed on the box.
 */
public class SystemManage {

	/**
	 * The meta-data value as text, or null when there is none. A numeric android:value comes back
	 * from the Bundle as a number, so its text is given.
	 */
	public static String getApplicationMetaData(Context context, String name) {
		try {
			// GET_META_DATA is needed; without it metaData stays null and every lookup gives null.
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData == null) {
				return null;
			}
			Object value = info.metaData.get(name);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean haveInstallApp(Context context, String packageName) {
		try {
			// Only existence matters: the PackageInfo is discarded, and a missing package shows up
			// as the exception.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
