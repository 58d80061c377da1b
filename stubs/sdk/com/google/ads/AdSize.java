// Stand-in for the AdMob SDK (com.google.ads), which no registry serves with this API.
package com.google.ads;

public class AdSize {
	/**
	 * Only BANNER, where the SDK offers several sizes.
	 */
	public static final AdSize BANNER = new AdSize(320, 50);

	/** In dp. */
	public final int width;
	public final int height;

	private AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
