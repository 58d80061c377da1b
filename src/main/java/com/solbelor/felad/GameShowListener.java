/*
 * Has a single method, so a lambda can implement it.
 */
package com.solbelor.felad;

/**
 * Shows the game's own full-screen dialog when neither AppLovin nor Chartboost is chosen.
 */
public interface GameShowListener {
	public void showGameShowDialog();
}
