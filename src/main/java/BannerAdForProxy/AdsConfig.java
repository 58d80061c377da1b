/*
 * Holds one mutable base URL that starts at BASE_URL; switchToAmazon replaces it with
 * AMAZON_BASE_URL, and this class offers no way back.
 */
package BannerAdForProxy;

/**
 * Where the ads server's RPC services are: the same hosts and port that FelAdManager loads its
 * config from.
 */
public class AdsConfig {
	public static final String BASE_URL = "http://ads.config-host.example:8080/ads-server/";
	public static final String AMAZON_BASE_URL = "http://amazonads.config-host.example:8080/ads-server/";

	private String baseUrl = BASE_URL;

	public String getBaseUrl() {
		return baseUrl;
	}

	public void switchToAmazon() {
		baseUrl = AMAZON_BASE_URL;
	}
}
