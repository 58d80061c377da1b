// Stand-in for the Chartboost SDK, which no registry serves with this API.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost {
	private static final String TAG = "Chartboost";
	private static final String LOCATION = "Default";
	private static Chartboost shared;
	private ChartboostDelegate delegate;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null) {
			shared = new Chartboost();
		}
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
		this.delegate = delegate;
		Log.i(TAG, "onCreate appId " + appId);
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	/**
	 * Displays nothing and calls didShowInterstitial at once if the delegate allows it, where
	 * Chartboost first loads and shows an ad.
	 */
	public void showInterstitial() {
		Log.i(TAG, "showInterstitial");
		if (delegate != null && delegate.shouldDisplayInterstitial(LOCATION)) {
			delegate.didShowInterstitial(LOCATION);
		}
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity.getLocalClassName());
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity.getLocalClassName());
	}
}
