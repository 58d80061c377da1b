/*
 * Builds the game screen, then ties the ad and box services to the Activity lifecycle. onCreate
 * adds a bottom container for the banner, initialises FelAdManager, registers the banner, then
 * starts the config load, full-screen ads and tracking. onStart and onStop bracket the tracking
 * session. Key events go to BoxContorl first, and onDestroy releases the banner, the play log and
 * the box control.
 */
package com.velrobex.residentzombies;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solbelor.felad.FelAd;
import com.solbelor.felad.FelAdManager;
import com.solbelor.felad.InitAction;
import com.syrevo.box.sdk.SyrevoLog;
import com.syrevo.box.tools.BoxContorl;
import com.velrobex.residentzombiescn.xinyou.R;

/**
 * The game's Activity: the banner at the bottom of its layout, the ad config and tracking, the
 * box's play log and the gamepad.
 */
public class MainActivity extends Activity {
	private FelAd banner;
	private SyrevoLog syrevoLog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		RelativeLayout rootView = findViewById(R.id.rootView);
		RelativeLayout adContainer = new RelativeLayout(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// MATCH_PARENT width and WRAP_CONTENT height with ALIGN_PARENT_BOTTOM keep the container
		// on the bottom edge at the banner's own height.
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rootView.addView(adContainer, params);

		FelAdManager.init(this, Constant.ADMOB_ID, getPackageName(), new InitAction() {
			@Override
			public void afterInit() {
				// Shows the banner again once the config load has finished or failed, in addition
				// to the show at the end of onCreate.
				banner.show();
			}
		}, false);
		banner = new FelAd(this, adContainer);
		FelAdManager.add(banner);
		// Starts the load whose outcome runs the InitAction passed to init above.
		FelAdManager.loadConfig();
		FelAdManager.initFullScreenAds(this, Constant.CHARTBOOST_APPID, Constant.CHARTBOOST_SIGNATURE);
		FelAdManager.trackInit(this, Constant.TAPJOY_APPID, Constant.TAPJOY_SECRET, Constant.FLURRY_MINE);
		banner.show();

		// Turns on conversion of the box's system keys, which dispatchKeyEvent below routes
		// through BoxContorl.
		BoxContorl.getInstance(this).setConvertSysKey(true);
		syrevoLog = new SyrevoLog(this);
		syrevoLog.startApp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FelAdManager.trackStart(this);
	}

	@Override
	protected void onStop() {
		// Tracking ends before super.onStop, mirroring onStart, where it begins after
		// super.onStart.
		FelAdManager.trackEnd(this);
		super.onStop();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A true result means BoxContorl consumed the key, so the Activity's default handling is
		// skipped.
		if (BoxContorl.getInstance(this).dispatchKeyEvent(this, null, event)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		// The same banner that onCreate registered with FelAdManager.
		banner.callOnDestroy();
		syrevoLog.exitApp();
		BoxContorl.getInstance(this).destroy(this);
		super.onDestroy();
	}
}
