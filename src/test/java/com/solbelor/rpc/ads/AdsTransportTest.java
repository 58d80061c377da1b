/*
 * Tests AdsTransport against the AdsServer. Each call posts a JSON body to a named service, which
 * sent reads back, and the answer is parsed into result objects such as BannerAdResult. The tests
 * cover the server's default answers and partial answers. They also cover parse and HTTP failures
 * wrapped in RpcException, the Base64 email list, and the host switch made by isAmazon. The shared
 * INSTANCE is used except where a test needs its own host settings.
 */
package com.solbelor.rpc.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import BannerAdForProxy.AdsConfig;
import BannerAdForProxy.BannerAdResult;

import com.solbelor.rpc.exception.RpcException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.AdsServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTransportTest {
	/**
	 * The shared singleton; the host test builds its own AdsTransport so that isAmazon does not
	 * change this one.
	 */
	private final AdsTransport ads = AdsTransport.INSTANCE;

	@Before
	public void setUp() {
		AdsServer.start();
		AdsServer.reset();
	}

	/**
	 * Parses the last body the server received for a service, so a test can check the fields a
	 * call sent.
	 */
	private static JSONObject sent(String service) throws JSONException {
		return new JSONObject(AdsServer.lastBody(service));
	}

	/**
	 * Fixed arguments for getGameBannerAds; the tests check only imei in the body and the parsed
	 * answer.
	 */
	private BannerAdResult bannerAds() throws RpcException {
		return ads.getGameBannerAds("imei-1", "zh", "CN", 1, "com.pkg", "release", "460001234567890");
	}

	@Test
	public void callsReachTheAdsServerAndReadItsAnswer() throws Exception {
		// These expected values come from AdsServer's default answer for loadBannerads, read into
		// the nested ads, adMessage and adUpgrade objects.
		BannerAdResult res = bannerAds();
		assertEquals("imei-1", sent("loadBannerads").getString("imei"));
		assertEquals(30, res.percentage);
		assertEquals("com.velrobex.tankwar", res.ads.get(0).packageName);
		assertEquals("New levels are out!", res.adMessage.message);
		assertEquals(12, res.adUpgrade.versionCode);
		assertEquals("com.velrobex.pay", res.paymentPackage);
		ads.submitActiveUser("com.pkg", "imei-1", "zh", "CN");
		assertEquals("com.pkg", sent("submitActiveUser").getString("packageName"));
	}

	@Test
	public void paymentPackageIsKeptWithoutAdUpgrade() throws Exception {
		// An answer without adUpgrade leaves that field null but still carries paymentPackage
		// through.
		AdsServer.answer("loadBannerads", "{\"ads\":[],\"percentage\":5,\"paymentPackage\":\"com.pay\"}");
		BannerAdResult res = bannerAds();
		assertNull(res.adUpgrade);
		assertEquals("com.pay", res.paymentPackage);
	}

	@Test
	public void missingFieldsAndHttpErrorsSurfaceAsRpcException() {
		// Each service gets an answer the parser cannot use: loadBannerads lacks percentage, and
		// loadMoreGamesAds and spendFlurryRewards lack some field the parser needs. The cause is
		// then a JSONException. getGift gets a null answer, which shows up instead as an
		// IOException cause.
		AdsServer.answer("loadBannerads", "{\"ads\":[]}");
		AdsServer.answer("loadMoreGamesAds", "{\"downloadURL\":\"http://x/a.apk\",\"fileName\":\"a.apk\"}");
		AdsServer.answer("spendFlurryRewards", "{}");
		AdsServer.answer("getGift", null);
		assertTrue(assertThrows(RpcException.class, this::bannerAds).getCause() instanceof JSONException);
		assertTrue(assertThrows(RpcException.class, () -> ads.getMoreGamesPackage("imei-1", "zh", "CN", 1, "com.pkg"))
				.getCause() instanceof JSONException);
		assertTrue(assertThrows(RpcException.class, () -> ads.spendFlurryRewards("com.pkg", "imei-1"))
				.getCause() instanceof JSONException);
		assertTrue(assertThrows(RpcException.class, () -> ads.getGift("com.pkg", "imei-1", "CODE"))
				.getCause() instanceof IOException);
	}

	@Test
	public void installWithEmailSendsTheEncodedListOnlyWhenThereAreEmails() throws Exception {
		ads.submitInstallWithEmail("com.pkg", "imei-1", "zh", "CN", Arrays.asList("a@x.cn", "b@y.cn"));
		// The emails field is Base64 of a JSON array. Decoding the bytes as UTF-8 gives back the
		// list in its original order.
		byte[] emails = Base64.getDecoder().decode(sent("submitInstall").getString("emails"));
		assertEquals("[\"a@x.cn\",\"b@y.cn\"]", new String(emails, StandardCharsets.UTF_8));
		// An empty list leaves the emails key out of the body altogether rather than sending an
		// empty array.
		ads.submitInstallWithEmail("com.pkg", "imei-1", "zh", "CN", Collections.<String>emptyList());
		assertFalse(sent("submitInstall").has("emails"));
	}

	@Test
	public void isAmazonMovesLaterCallsToTheAmazonHost() throws Exception {
		// A fresh AdsTransport with a default AdsConfig sends to ads.config-host.example:8080.
		// After isAmazon(true), submitClick and every later call, including loadMoreGamesAds, go
		// to the amazonads host.
		AdsTransport transport = new AdsTransport(new AdsConfig());
		transport.submitClick("com.pkg", "imei-1", "com.other", 1, "zh", "CN");
		assertEquals("ads.config-host.example:8080", AdsServer.lastHost("submitClick"));
		transport.isAmazon(true);
		transport.submitClick("com.pkg", "imei-1", "com.other", 1, "zh", "CN");
		assertEquals("amazonads.config-host.example:8080", AdsServer.lastHost("submitClick"));
		transport.getMoreGamesPackage("imei-1", "zh", "CN", 1, "com.pkg");
		assertEquals("amazonads.config-host.example:8080", AdsServer.lastHost("loadMoreGamesAds"));
	}
}
