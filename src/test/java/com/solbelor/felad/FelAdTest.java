/*
 * Tests under Robolectric how a FelAd banner picks its AdMob view. FelAdManager.init starts with
 * the default ID, and load (from FelAdManagerTest) then feeds in a server config. The banner is
 * rebuilt only when init was given a listener. Each test gives the banner an Activity whose
 * content is a single RelativeLayout. Child counts and the AdMob log then show which ID was loaded
 * and which was destroyed.
 */
package com.solbelor.felad;

import static com.solbelor.felad.FelAdManagerTest.SERVER_ID;
import static com.solbelor.felad.FelAdManagerTest.config;
import static com.solbelor.felad.FelAdManagerTest.load;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.AppLauncher.logged;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdView;
import com.velrobex.residentzombies.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class FelAdTest {
	private static final String PNAME = "com.velrobex.residentzombiescn.xinyou";

	private Activity activity;
	private RelativeLayout box;
	private FelAd banner;
	/**
	 * Counts calls of the after-init callback passed to init; the failed-load test expects exactly
	 * one.
	 */
	private int afterInit;

	@Before
	public void setUp() {
		// AdsServer is started and then reset before each test, so every test begins from the same
		// server state.
		AdsServer.start();
		AdsServer.reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		box = new RelativeLayout(activity);
		activity.setContentView(box);
	}

	/**
	 * Creates the banner inside box and registers it with FelAdManager; tests call it only after
	 * init.
	 */
	private void addBanner() {
		banner = new FelAd(activity, box);
		FelAdManager.add(banner);
	}

	@Test
	public void bannerShowsTheConfiguredAdViewHidesAndDestroysIt() throws Exception {
		FelAdManager.init(activity, Constant.ADMOB_ID, PNAME, () -> afterInit++, false);
		addBanner();
		// The first show runs before any config is loaded. After load, the second show must leave
		// exactly one visible child, the AdView built for SERVER_ID.
		banner.show();
		load(config("1;0;0"));
		banner.show();
		assertEquals(1, box.getChildCount());
		assertTrue(box.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, box.getChildAt(0).getVisibility());
		// The destroy entry for ADMOB_ID shows that the default view was torn down when the config
		// switched IDs.
		assertTrue(logged("AdMob", "destroy " + Constant.ADMOB_ID));
		assertTrue(logged("AdMob", "loadAd " + SERVER_ID));
		// dismiss hides the container box itself (GONE), not only the AdView inside it.
		banner.dismiss();
		assertEquals(View.GONE, box.getVisibility());
		banner.callOnDestroy();
		assertTrue(logged("AdMob", "destroy " + SERVER_ID));
	}

	@Test
	public void failedLoadKeepsTheDefaultAdViewAndStillCallsBack() throws Exception {
		FelAdManager.init(activity, Constant.ADMOB_ID, PNAME, () -> afterInit++, false);
		addBanner();
		// A null config counts as a failed load: the callback still runs once, and the banner
		// keeps its ADMOB_ID view.
		load(null);
		assertEquals(1, afterInit);
		banner.show();
		assertEquals(1, box.getChildCount());
		assertTrue(logged("AdMob", "loadAd " + Constant.ADMOB_ID));
	}

	@Test
	public void initWithoutListenerDoesNotRebuildTheBannerAfterLoad() throws Exception {
		// With false in place of a listener, loading "1;0;0" changes nothing, and the banner still
		// loads ADMOB_ID.
		FelAdManager.init(activity, Constant.ADMOB_ID, PNAME, false, false);
		addBanner();
		load(config("1;0;0"));
		banner.show();
		assertEquals(1, box.getChildCount());
		assertTrue(logged("AdMob", "loadAd " + Constant.ADMOB_ID));
	}
}
