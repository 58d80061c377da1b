// Stand-in for the AdMob SDK (com.google.ads), which no registry serves with this API.
// A plain placeholder view the size of the banner; loadAd reports an ad received.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
	private static final String TAG = "AdMob";
	private final AdSize size;
	private final String adUnitId;
	private AdListener listener;

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		this.size = size;
		this.adUnitId = adUnitId;
		setBackgroundColor(Color.rgb(40, 90, 160));
		Log.i(TAG, "AdView created for " + adUnitId);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public String getAdUnitId() {
		return adUnitId;
	}

	/**
	 * Fetches nothing and reports onReceiveAd at once on the caller's thread, where AdMob loads
	 * over the network and reports later.
	 */
	public void loadAd(AdRequest request) {
		Log.i(TAG, "loadAd " + adUnitId);
		if (listener != null) {
			listener.onReceiveAd(this);
		}
	}

	public void destroy() {
		Log.i(TAG, "destroy " + adUnitId);
		listener = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (size.width * density), (int) (size.height * density));
	}
}
