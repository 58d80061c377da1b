// Stand-in for the AppLovin SDK, which no registry serves with this API.
package com.applovin.adview;

import android.app.Activity;
import android.util.Log;

public class AppLovinInterstitialAd {
	/**
	 * Only logs, where the AppLovin SDK shows an interstitial ad.
	 */
	public static void show(Activity activity) {
		Log.i("AppLovin", "show interstitial on " + activity.getLocalClassName());
	}
}
