/*
 * Holds process-wide ad settings in static fields and fills them from a line-based text config
 * fetched over HTTP. init records the default banner id, the activity and the config address.
 * loadConfig fetches and parses on a background thread and reports through loadHandler, which on
 * success reconfigures every registered FelAd and calls the InitAction. Full-screen ads are picked
 * at random among AppLovin, Chartboost and a caller dialog using the parsed weights, and the track
 * methods forward lifecycle calls to Chartboost and Flurry. init must precede loadConfig, and
 * initFullScreenAds must precede showChartBoost.
 */
package com.solbelor.felad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.flurry.android.FlurryAgent;
import com.tapjoy.TapjoyConnect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FelAdManager {
	public static final String CHARSET_UTF8 = "UTF-8";
	public static final String JSON_CONTENT_TYPE = "text/json";

	protected static boolean isDisabledInBuild = false;

	protected static boolean isEnableAd = true;

	private static boolean isEnableLocale = true;

	public static boolean isEnableOfferWallLocale = true;

	/**
	 * Starts true, becomes false only when a load succeeds and true again when one fails; FelAd
	 * reads true as keep the default banner.
	 */
	protected static boolean isShowDefaultAd = true;

	/**
	 * Set by init; FelAd builds its first banner with it and compares it with admobId to decide
	 * whether to rebuild.
	 */
	protected static String defaultAdmobId = "";

	protected static String admobId = "";

	private static float admobRate;

	public static float offerWallTapjoyWeight = 0;

	private static float offerWallSponspayWeight = 1;

	private static float selfAdsWeight = 1;

	private static float chartboostWeight = 0;

	/**
	 * Together with chartboostWeight this splits [0,1) for showFullScreenAd; both start at 0, so
	 * without a loaded config every full-screen request goes to the self-ad dialog.
	 */
	private static float applovinWeight = 0;

	private static InitAction initAction;

	/**
	 * FelAd instances registered through add and reconfigured by initAllAds after a successful
	 * load; nothing removes them from the list.
	 */
	private static ArrayList<FelAd> adViews = new ArrayList<FelAd>();

	private static String configFilePath = "";

	private static int defaultShotcutDelay = 600;

	private static int shotcutCreateTypeDefault = 1;

	private static int shotcutCreateTypeCustom = 2;

	private static int shotcutCreateTypeOther = 3;

	private static int shotcutCreateTypeCN = shotcutCreateTypeDefault;

	private static int shotcutDelayCN = defaultShotcutDelay;

	private static int shotcutCreateType = shotcutCreateTypeDefault;

	private static int shotcutDelay = defaultShotcutDelay;

	private static boolean isForceToUpgrade = false;

	private static String chinaUpdateLink = "";

	private static String cmccLink = "";

	private static String telcomLink = "";

	private static String unicomLink = "";

	private static String tapjoyAppId;

	private static String tapjoyAppSecret;

	private static boolean tapjoyEnabled = false;

	private static String flurryApiKey;

	private static boolean flurryEnabled = false;

	private static boolean callbackEnabled = false;

	public static Chartboost cb;

	public static Activity activity;

	public static String cutOffString;

	/**
	 * Receives the outcome posted by loadConfig's background thread. Message 0 reconfigures
	 * registered banners and calls afterInit only when callbackEnabled; message 1 calls afterInit
	 * without touching the banners, which keep the default id.
	 */
	private static Handler loadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				FelDebug.i("Load Success!");
				if (callbackEnabled) {
					FelDebug.e("afterInit!");
					initAllAds();
					if (initAction != null) {
						initAction.afterInit();
					}
				}
				break;
			case 1:
				if (initAction != null) {
					FelDebug.i("Load Failed!");
					initAction.afterInit();
				}
				break;
			}
		}
	};

	public static void disable() {
		isDisabledInBuild = true;
	}

	public static void add(FelAd adView) {
		adViews.add(adView);
	}

	/**
	 * Only stores state; nothing is fetched until loadConfig. amazon picks which of two hosts
	 * serves the config, with pname as the query value.
	 */
	private static void startInit(Activity activity, String admobId, String pname, boolean listenerEnable,
			InitAction initAction, boolean amazon) {
		FelAdManager.initAction = initAction;
		FelAdManager.callbackEnabled = listenerEnable;
		FelAdManager.defaultAdmobId = admobId;
		FelAdManager.activity = activity;
		if (amazon) {
			configFilePath = "http://amazonads.config-host.example:8080/ads-server/felad?pname=" + pname;
		} else {
			configFilePath = "http://ads.config-host.example:8080/ads-server/felad?pname=" + pname;
		}

	}

	public static void initFullScreenAds(Activity activity, String chartboostId, String chartboostSignature) {
		AppLovinSdk.initializeSdk(activity);
		initChartboost(activity, chartboostId, chartboostSignature);
	}

	/**
	 * Init the default ad id and the config address.
	 * 
	 * @param activity
	 * @param admobId
	 * @param pname
	 * @param listenerEnable
	 * @param amazon
	 */
	public static void init(Activity activity, String admobId, String pname, boolean listenerEnable, boolean amazon) {
		// No InitAction is stored, so afterInit never runs; listenerEnable alone decides whether
		// success reconfigures the banners.
		startInit(activity, admobId, pname, listenerEnable, null, amazon);
	}

	/**
	 * Init the default ad id and the config address. If you set initAction,
	 * it will be called after the config load finishes.
	 * 
	 * @param activity
	 * @param admobId
	 * @param pname
	 * @param initAction
	 * @param amazon
	 */
	public static void init(Activity activity, String admobId, String pname, InitAction initAction, boolean amazon) {
		startInit(activity, admobId, pname, true, initAction, amazon);
	}

	/**
	 * Init the default ad id and the config address.
	 * 
	 * @param activity
	 * @param admobId
	 * @param pname
	 * @param amazon
	 */
	public static void init(Activity activity, String admobId, String pname, boolean amazon) {
		// Passes listenerEnable true, so a successful load still reconfigures the registered
		// banners.
		init(activity, admobId, pname, true, amazon);
	}

	/**
	 * Init adviews already added into this AdManager.
	 */
	private static void initAllAds() {
		for (FelAd fad : adViews) {
			fad.initConfigredAdviews(activity);
		}
	}

	/**
	 * isShowDefaultAd is updated before the message is posted, so FelAd sees the new value when
	 * initAllAds runs from the handler.
	 */
	public static void loadConfig() {
		if (isDisabledInBuild) {
			return;
		}
		new Thread() {
			public void run() {
				loadConfigFromServer(new ConfigListener() {

					@Override
					public void onConfigLoadSuccess() {
						isShowDefaultAd = false;
						if (loadHandler != null) {
							loadHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onConfigLoadFailed() {
						isShowDefaultAd = true;
						if (loadHandler != null) {
							loadHandler.sendEmptyMessage(1);
						}
					}
				});
			}
		}.start();

	}

	/**
	 * Expects seven lines in fixed order: switches, a reserved line, admob, offer-wall weights,
	 * cut-off string, full-screen weights, update links. A short response yields null lines; each
	 * parser catches its own exception, so those fields keep earlier values and success is still
	 * reported. Only an exception outside the parsers, such as a failed fetch, reaches
	 * onConfigLoadFailed.
	 */
	private static void loadConfigFromServer(ConfigListener lsn) {
		try {
			// Get config information
			StringReader reader = new StringReader(fetchText(configFilePath));
			BufferedReader b = new BufferedReader(reader);
			String switchStr = b.readLine();
			String reservedStr = b.readLine();
			String admobStr = b.readLine();
			String weightStr = b.readLine();
			String cutOffStr = b.readLine();
			String fullScreenStr = b.readLine();
			String updateLinks = b.readLine();

			parseSwitches(switchStr);
			parseReservedLine(reservedStr);
			parseAdmobConfig(admobStr);
			parseOfferWallWeights(weightStr);
			setCutOffString(cutOffStr);
			parseFullScreenWeights(fullScreenStr);
			parseUpdateLinks(updateLinks);
			printDebugInfo();
			if (lsn != null) {
				lsn.onConfigLoadSuccess();
			}
		} catch (Exception e) {
			FelDebug.e("Load Config Failed!");
			e.printStackTrace();
			FelDebug.e(e.getMessage());
			if (lsn != null) {
				lsn.onConfigLoadFailed();
			}
		}
	}

	/**
	 * Example: "1;0;1" sets isEnableAd true, isEnableLocale false and isEnableOfferWallLocale
	 * true; with two fields the third flag keeps its value. A non-numeric field stops parsing
	 * there, leaving later flags unchanged.
	 */
	private static void parseSwitches(String lineStr) {
		try {
			String[] switchInfo = lineStr.split(";");
			isEnableAd = Integer.parseInt(switchInfo[0]) == 1;
			isEnableLocale = Integer.parseInt(switchInfo[1]) == 1;

			if (switchInfo != null && switchInfo.length > 2) {
				isEnableOfferWallLocale = Integer.parseInt(switchInfo[2]) == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void parseReservedLine(String lineStr) {

	}

	/**
	 * Only the first ';' segment is read, as rate:id. Example: "0.5:abc;x" gives admobRate 0.5 and
	 * admobId "abc". A missing id throws after admobRate is assigned, so the rate changes but
	 * admobId does not.
	 */
	private static void parseAdmobConfig(String lineStr) {
		try {
			String[] admobConfig = lineStr.split(";");
			String admobInfo = admobConfig[0];
			admobConfig = admobInfo.split(":");
			admobRate = Float.parseFloat(admobConfig[0]);
			admobId = admobConfig[1];

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: "0.3;0.7" sets the Tapjoy weight to 0.3 and the Sponspay weight to 0.7; a bad
	 * second field still leaves the first assigned.
	 */
	private static void parseOfferWallWeights(String lineStr) {
		try {
			String[] weightInfo = lineStr.split(";");
			offerWallTapjoyWeight = Float.parseFloat(weightInfo[0]);
			offerWallSponspayWeight = Float.parseFloat(weightInfo[1]);

		} catch (Exception e) {
			e.printStackTrace();
			FelDebug.e(e.getMessage());
		}
	}

	/**
	 * A missing line stores null, replacing any earlier value.
	 */
	private static void setCutOffString(String str) {
		cutOffString = str;
	}

	/**
	 * Field order is selfAds;chartboost;applovin, assigned in turn, so a malformed later field
	 * keeps the earlier ones.
	 */
	private static void parseFullScreenWeights(String lineStr) {
		try {
			if (lineStr != null) {
				String[] weightInfo = lineStr.split(";");
				selfAdsWeight = Float.parseFloat(weightInfo[0]);
				chartboostWeight = Float.parseFloat(weightInfo[1]);
				applovinWeight = Float.parseFloat(weightInfo[2]);
			}
		} catch (Exception e) {
			e.printStackTrace();
			FelDebug.e(e.getMessage());
		}
	}

	/**
	 * First field is the force flag (1 means true), then cmcc, telcom and unicom links, each
	 * optional. Example: "1;a;b" sets isForceToUpgrade true, cmccLink "a", telcomLink "b", and
	 * leaves unicomLink as it was.
	 */
	private static void parseUpdateLinks(String lineStr) {
		try {
			if (lineStr != null) {
				String[] links = lineStr.split(";");
				isForceToUpgrade = Integer.parseInt(links[0]) == 1;
				if (links.length > 1) {
					cmccLink = links[1];
				}
				if (links.length > 2) {
					telcomLink = links[2];
				}
				if (links.length > 3) {
					unicomLink = links[3];
				}

				// Uses the activity saved by init; without one the exception is caught after the
				// links are stored and chinaUpdateLink is left unchanged. A null subscriber id or
				// an unmatched prefix falls back to cmccLink.
				TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
				String imsi = mTelephonyMgr.getSubscriberId();
				if (imsi != null) {
					if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
						chinaUpdateLink = cmccLink;
					} else if (imsi.startsWith("46001")) {
						chinaUpdateLink = unicomLink;
					} else if (imsi.startsWith("46003")) {
						chinaUpdateLink = telcomLink;
					} else {
						chinaUpdateLink = cmccLink;
					}
				} else {
					chinaUpdateLink = cmccLink;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Show full screen ad.
	 */
	public static void showFullScreenAd(Activity act, GameShowListener gsl) {

		// Math.random gives a value in [0,1), split into bands: below applovinWeight shows
		// AppLovin, the next chartboostWeight shows Chartboost, the rest calls the dialog.
		// Example: applovin 0.5 and chartboost 0.3 send 0.6 to Chartboost and 0.85 to the dialog.
		// selfAdsWeight and act do not enter the choice.
		float prob = (float) Math.random();

		FelDebug.e("seed:" + prob);

		if (prob < applovinWeight) {
			showAppLovin();
		} else if (prob >= applovinWeight && prob < (chartboostWeight + applovinWeight)) {
			showChartBoost();
		} else {
			FelDebug.e("show selfAds");
			if (gsl != null) {
				gsl.showGameShowDialog();
			}
		}
	}

	public static void showAppLovin() {
		FelDebug.e("show applovin");
		// Uses the activity saved by init, not the one passed to showFullScreenAd.
		AppLovinInterstitialAd.show(activity);
	}

	private static void initChartboost(Activity activity, String appId, String appSignature) {
		cb = Chartboost.sharedChartboost();
		cb.onCreate(activity, appId, appSignature, chartboostListener);
		cb.startSession();
	}

	public static void showChartBoost() {
		FelDebug.e("show chartboost");
		// cb is set only by initFullScreenAds, which must have run first.
		cb.showInterstitial();
	}

	/**
	 * Init track services
	 * 
	 * @param tapjoyId
	 * @param tapjoySecret
	 * @param flurryKey
	 */
	public static void trackInit(Context context, String tapjoyId, String tapjoySecret, String flurryKey) {
		tapjoyAppId = tapjoyId;
		tapjoyAppSecret = tapjoySecret;
		flurryApiKey = flurryKey;
		tapjoyEnabled = true;
		flurryEnabled = true;

		// A null or empty value disables that service: Tapjoy connects right here, while Flurry
		// sessions start only in trackStart and end in trackEnd.
		if (tapjoyAppId == null || tapjoyAppId.equals("")) {
			tapjoyEnabled = false;
		}

		if (flurryApiKey == null || flurryApiKey.equals("")) {
			flurryEnabled = false;
		}

		if (tapjoyEnabled) {
			TapjoyConnect.requestTapjoyConnect(context, tapjoyAppId, tapjoyAppSecret);
		}
	}

	/**
	 * Start track services
	 * 
	 * @param context
	 */
	public static void trackStart(Context context) {
		try {
			// The context must be an Activity once Chartboost is initialized; a failed cast is
			// caught and also skips starting the Flurry session.
			if (cb != null) {
				cb.onStart((Activity) context);
			}

			if (flurryEnabled) {
				FlurryAgent.onStartSession(context, flurryApiKey);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stop track services
	 * 
	 * @param context
	 */
	public static void trackEnd(Context context) {
		try {
			// As in trackStart, a failure in the Chartboost call skips ending the Flurry session.
			if (cb != null) {
				cb.onStop((Activity) context);
			}
			if (flurryEnabled) {
				FlurryAgent.onEndSession(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call builds a new client and shuts its connection manager down in finally, so no
	 * connection outlives one load. Any status other than 200 aborts the request and throws, which
	 * loadConfigFromServer reports as a failed load.
	 */
	private static String fetchText(String urlStr) throws URISyntaxException, IOException, Exception {
		URI uri = new URI(urlStr);
		HttpGet httpGet = new HttpGet(uri);
		httpGet.setHeader("Content-Type", JSON_CONTENT_TYPE);
		httpGet.setHeader("Content-Encoding", CHARSET_UTF8);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			// throw IOException when error
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				httpGet.abort();
				throw new IOException("Network Error:" + response.getStatusLine()
						+ ",Error Code:" + response.getStatusLine().getStatusCode());
			}

			return EntityUtils.toString(response.getEntity());
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static void printDebugInfo() {
		FelDebug.e("===================== DEBUG START ==================");
		FelDebug.e("isEnableLocale:" + isEnableLocale);
		FelDebug.e("isEnableAd:" + isEnableAd);
		FelDebug.e("admobId:" + admobId);
		FelDebug.e("defaultAdmobId:" + defaultAdmobId);
		FelDebug.e("admobRate:" + admobRate);
		FelDebug.e("configFilePath:" + configFilePath);
		FelDebug.e("offerWallTapjoyWeight:" + offerWallTapjoyWeight);
		FelDebug.e("offerWallSponspayWeight:" + offerWallSponspayWeight);
		FelDebug.e("shotcutCreateTypeCN:" + shotcutCreateTypeCN);
		FelDebug.e("shotcutDelayCN:" + shotcutDelayCN);
		FelDebug.e("shotcutCreateType:" + shotcutCreateType);
		FelDebug.e("shotcutDelay:" + shotcutDelay);
		FelDebug.e("selfAdsWeight:" + selfAdsWeight);
		FelDebug.e("chartboostWeight:" + chartboostWeight);
		FelDebug.e("applovinWeight:" + applovinWeight);
		FelDebug.e("shotcutCreateType:" + shotcutCreateType);
		FelDebug.e("shotcutDelay:" + shotcutDelay);
		FelDebug.e("selfAdsWeight:" + selfAdsWeight);
		FelDebug.e("chartboostWeight:" + chartboostWeight);
		FelDebug.e("applovinWeight:" + applovinWeight);

		FelDebug.e("isForceToUpgrade:" + isForceToUpgrade);
		FelDebug.e("cmccLink:" + cmccLink);
		FelDebug.e("telcomLink:" + telcomLink);
		FelDebug.e("unicomLink:" + unicomLink);
		FelDebug.e("chinaUpdateLink:" + chinaUpdateLink);

		FelDebug.e("===================== DEBUG END ==================");
	}

	/**
	 * Returns true to every should-question, so Chartboost may request and show interstitials and
	 * more-apps screens, including in the first session; the other callbacks only log.
	 */
	private static ChartboostDelegate chartboostListener = new ChartboostDelegate() {
		@Override
		public boolean shouldDisplayInterstitial(String location) {
			FelDebug.e("shouldDisplayInterstitial");
			return true;
		}

		@Override
		public boolean shouldRequestInterstitial(String location) {
			FelDebug.e("shouldRequestInterstitial");
			return true;
		}

		@Override
		public void didCacheInterstitial(String location) {
			FelDebug.e("didCacheInterstitial");
		}

		@Override
		public void didFailToLoadInterstitial(String location) {
			FelDebug.e("didFailToLoadInterstitial");
		}

		@Override
		public void didCacheMoreApps() {
			FelDebug.e("didCacheMoreApps");
		}

		@Override
		public void didFailToLoadMoreApps() {
			FelDebug.e("didFailToLoadMoreApps");
		}

		@Override
		public void didFailToLoadUrl(String url) {
			FelDebug.e("didFailToLoadUrl");
		}
		
		@Override
		public void didShowInterstitial(String location) {
			FelDebug.e("didShowInterstitial");
		}

		@Override
		public void didCloseInterstitial(String location) {
			FelDebug.e("didCloseInterstitial");
		}

		@Override
		public void didClickInterstitial(String location) {
			FelDebug.e("didClickInterstitial");
		}

		@Override
		public void didDismissInterstitial(String location) {
			FelDebug.e("didDismissInterstitial");
		}

		@Override
		public void didDismissMoreApps() {
			FelDebug.e("didDismissMoreApps");
		}

		@Override
		public boolean shouldDisplayLoadingViewForMoreApps() {
			FelDebug.e("shouldDisplayLoadingViewForMoreApps");
			return true;
		}

		@Override
		public boolean shouldRequestMoreApps() {
			FelDebug.e("shouldRequestMoreApps");
			return true;
		}

		@Override
		public boolean shouldDisplayMoreApps() {
			FelDebug.e("shouldDisplayMoreApps");
			return true;
		}

		@Override
		public void didClickMoreApps() {
			FelDebug.e("didClickMoreApps");
		}

		@Override
		public void didCloseMoreApps() {
			FelDebug.e("didCloseMoreApps");
		}

		@Override
		public void didShowMoreApps() {
			FelDebug.e("didShowMoreApps");
		}

		@Override
		public boolean shouldRequestInterstitialsInFirstSession() {
			FelDebug.e("shouldRequestInterstitialsInFirstSession");
			return true;
		}
	};
}
