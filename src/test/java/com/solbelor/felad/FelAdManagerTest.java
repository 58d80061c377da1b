/*
 * Robolectric tests that drive FelAdManager against the AdsServer helper and check its effects
 * through the Android log. setUp builds an Activity and calls init with a counter as the
 * InitAction. load serves a config text under "felad", calls loadConfig and idles the main looper
 * until the success or failure line is logged. The tests cover config parsing, the SIM-based
 * update link, the weighted choice of full-screen ad, and tracking start and end.
 */
package com.solbelor.felad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static standin.AppLauncher.idleUntil;
import static standin.AppLauncher.logged;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velrobex.residentzombies.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import standin.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class FelAdManagerTest {
	static final String SERVER_ID = "ca-app-pub-test-banner";

	private Activity activity;
	private int afterInit;

	/** The seven config lines, with the given full-screen weights (self;chartboost;applovin). */
	static String config(String fullScreen) {
		// Line three gives the admob rate and id, line four starts with the Tapjoy offer-wall
		// weight, line five is the cut-off text and line six the full-screen weights; the last
		// line holds the links that updateLinkFollowsTheSimCarrier expects.
		return "1;1;0\n0\n0.8:" + SERVER_ID + "\n0.3;0.7\nCut off\n" + fullScreen + "\n0;cmcc-link;telcom-link;unicom-link\n";
	}

	/** Serves text (null: 404), loads the config and returns once its callback ran on the main looper. */
	static void load(String text) throws InterruptedException {
		AdsServer.answer("felad", text);
		// Cleared first, so the logged checks after a load only see lines from that load and not
		// from an earlier one in the same test.
		ShadowLog.clear();
		FelAdManager.loadConfig();
		// The callback runs on the main looper, so the test must idle it; either outcome ends the
		// wait, and the assertions then tell them apart.
		assertTrue("config load timed out", idleUntil(() -> logged("FelAd", "Load Success!") || logged("FelAd", "Load Failed!")));
	}

	@Before
	public void setUp() {
		AdsServer.start();
		AdsServer.reset();
		// setup() takes the Activity through create, start and resume before init receives it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FelAdManager.init(activity, Constant.ADMOB_ID, "com.velrobex.residentzombiescn.xinyou", () -> afterInit++, false);
	}

	@Test
	public void loadConfigAppliesTheServedConfigAndCallsBack() throws Exception {
		load(config("0.5;0.3;0.2"));
		// Exactly one afterInit call for one load; JUnit makes a new instance per test, so the
		// counter starts at zero.
		assertEquals(1, afterInit);
		assertEquals("Cut off", FelAdManager.cutOffString);
		assertEquals(0.3f, FelAdManager.offerWallTapjoyWeight, 0);
		// Set by the served text, which the tests leave at the same "0" lines each time.
		assertFalse(FelAdManager.isEnableOfferWallLocale);
		assertTrue(logged("FelAd", "admobId:" + SERVER_ID));
		assertTrue(logged("FelAd", "admobRate:0.8"));
		assertTrue(logged("FelAd", "applovinWeight:0.2"));
	}

	@Test
	public void updateLinkFollowsTheSimCarrier() throws Exception {
		ShadowTelephonyManager sim = shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
		// From the expected pairs, an id starting 46000 gives the cmcc link, 46001 unicom, 46003
		// telcom, and a null id falls back to cmcc.
		String[][] cases = { { "460001234567890", "cmcc-link" }, { "460011234567890", "unicom-link" },
				{ "460031234567890", "telcom-link" }, { null, "cmcc-link" } };
		for (String[] c : cases) {
			sim.setSubscriberId(c[0]);
			// Each case reloads the config, so the link is chosen again for the new subscriber id.
			load(config("1;0;0"));
			assertTrue(c[0], logged("FelAd", "chinaUpdateLink:" + c[1]));
		}
	}

	@Test
	public void fullScreenAdIsPickedByTheWeights() throws Exception {
		// Called once before the loop; each round only reloads the config with new weights.
		FelAdManager.initFullScreenAds(activity, "cb-id", "cb-signature");
		String[] weights = { "1;0;0", "0;1;0", "0;0;1" };
		for (int i = 0; i < weights.length; i++) {
			load(config(weights[i]));
			// An array so the lambda can increment it; it counts calls to the game's own dialog.
			int[] own = { 0 };
			FelAdManager.showFullScreenAd(activity, () -> own[0]++);
			// Each weight string puts all the weight on one option, index 0 being the game's
			// dialog, 1 Chartboost and 2 AppLovin; load clears the log each round, so an earlier
			// show cannot satisfy a later check.
			assertEquals(weights[i], i == 0, own[0] == 1);
			assertEquals(weights[i], i == 1, logged("Chartboost", "showInterstitial"));
			assertEquals(weights[i], i == 2, logged("AppLovin", "show interstitial"));
		}
	}

	@Test
	public void trackingStartsAndEndsTheSessions() {
		FelAdManager.initFullScreenAds(activity, "cb-id", "cb-signature");
		FelAdManager.trackInit(activity, "tj-id", "tj-secret", "flurry-key");
		FelAdManager.trackStart(activity);
		FelAdManager.trackEnd(activity);
		assertTrue(logged("Tapjoy", "requestTapjoyConnect tj-id"));
		assertTrue(logged("Flurry", "onStartSession flurry-key"));
		assertTrue(logged("Flurry", "onEndSession"));
		assertTrue(logged("Chartboost", "onStart"));
		assertTrue(logged("Chartboost", "onStop"));
	}

	@Test
	public void trackingWithoutIdsLeavesOutTapjoyAndFlurry() {
		FelAdManager.initFullScreenAds(activity, "cb-id", "cb-signature");
		// Empty Tapjoy id and secret with a null Flurry key: neither Tapjoy nor Flurry logs
		// anything, yet Chartboost still gets its stop.
		FelAdManager.trackInit(activity, "", "", null);
		FelAdManager.trackStart(activity);
		FelAdManager.trackEnd(activity);
		assertTrue(ShadowLog.getLogsForTag("Tapjoy").isEmpty());
		assertTrue(ShadowLog.getLogsForTag("Flurry").isEmpty());
		assertTrue(logged("Chartboost", "onStop"));
	}
}
