// Stand-in for the AppLovin SDK, which no registry serves with this API.
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk {
	/**
	 * Only logs, where the AppLovin SDK starts its services.
	 */
	public static void initializeSdk(Context context) {
		Log.i("AppLovin", "initializeSdk " + context.getPackageName());
	}
}
