/*
 * Logs info and error lines under the tag "FelAd"; String.valueOf turns a null message into
 * "null".
 */
package com.solbelor.felad;

import android.util.Log;

public class FelDebug {
	public static final String TAG = "FelAd";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
