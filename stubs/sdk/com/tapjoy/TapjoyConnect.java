// Stand-in for the Tapjoy SDK, which no registry serves with this API.
package com.tapjoy;

import android.content.Context;
import android.util.Log;

public class TapjoyConnect {
	/**
	 * Only logs, where the Tapjoy SDK contacts its servers.
	 */
	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		Log.i("Tapjoy", "requestTapjoyConnect " + appId);
	}
}
