/*
 * Two callbacks that report whether loading the ad config succeeded or failed.
 */
package com.solbelor.felad;

public interface ConfigListener {
	public void onConfigLoadSuccess();

	public void onConfigLoadFailed();
}
