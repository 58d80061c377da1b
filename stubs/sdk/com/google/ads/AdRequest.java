// Stand-in for the AdMob SDK (com.google.ads), which no registry serves with this API.
package com.google.ads;

public class AdRequest {
	/**
	 * Only NO_FILL, where the SDK also has INVALID_REQUEST, NETWORK_ERROR and INTERNAL_ERROR.
	 */
	public enum ErrorCode {
		NO_FILL
	}
}
