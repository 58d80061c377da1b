/*
 * Has a single method, so a lambda such as the test's counter can implement it.
 */
package com.solbelor.felad;

/**
 * Called once the ad config has loaded, or failed to load.
 */
public interface InitAction {
	public void afterInit();
}
