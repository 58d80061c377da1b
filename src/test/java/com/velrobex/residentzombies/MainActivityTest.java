package com.velrobex.residentzombies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppLauncher.idleUntil;
import static standin.AppLauncher.logged;

import android.view.View;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.velrobex.residentzombiescn.xinyou.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AdsServer;
import standin.BoxServices;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void startsWithBannerConfigAndBoxLogsAndLogsTheExit() throws Exception {
		AdsServer.start();
		// The server outlives each test in the JVM, so answers set by another test are cleared and
		// the config comes from stubs/ads-server/felad.txt.
		AdsServer.reset();
		// Robolectric resets its service registry for each test, so the services go in before the
		// activity binds them.
		BoxServices.install();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ViewGroup root = controller.get().findViewById(R.id.rootView);
		View adView = ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		assertTrue(adView instanceof AdView);
		assertTrue(adView.isShown());
		assertTrue(idleUntil(() -> logged("FelAd", "Load Success!")));
		assertTrue(logged("AdMob", "loadAd ca-app-pub-server-banner"));
		assertEquals(1, ((ViewGroup) root.getChildAt(0)).getChildCount());
		assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0).isShown());
		assertEquals(Arrays.asList("YOUR_SYREVO_APPID 1 1"), BoxServices.core.logs);
		// The gamepad router registers its receivers on a thread of its own.
		assertTrue(idleUntil(() -> !shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty()));

		controller.pause().stop().destroy();
		// Destroying the activity adds the second core log, so the test waits for it instead of
		// assuming it is already there.
		assertTrue(idleUntil(() -> BoxServices.core.logs.size() == 2));
		assertEquals("YOUR_SYREVO_APPID 5 null", BoxServices.core.logs.get(1));
	}
}
