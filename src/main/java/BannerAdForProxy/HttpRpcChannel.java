/*
 * Sends each request as a single HTTP POST and returns the response body as UTF-8 text. The base
 * URL is taken from AdsConfig when the channel is built and can be replaced with setBaseUrl. Every
 * call creates and then shuts down its own client, so calls share no connection state.
 */
package BannerAdForProxy;

import com.solbelor.felad.FelAdManager;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * POSTs the request's JSON to the base URL followed by the service name.
 */
public class HttpRpcChannel implements RpcChannel {
	private String baseUrl;

	public HttpRpcChannel(AdsConfig config) throws URISyntaxException {
		// Parsed only so that a malformed base URL fails here with URISyntaxException; the URI
		// object itself is discarded.
		new URI(config.getBaseUrl());
		baseUrl = config.getBaseUrl();
	}

	/**
	 * Not checked here; a bad value surfaces as URISyntaxException on the next call.
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String call(String service, String json) throws URISyntaxException, IOException {
		// Plain concatenation: a base ending in "/ads-server/" with service "felad" targets
		// ".../ads-server/felad", so the base must keep its trailing slash.
		HttpPost httpPost = new HttpPost(new URI(baseUrl + service));
		httpPost.setHeader("Content-Type", FelAdManager.JSON_CONTENT_TYPE);
		httpPost.setHeader("Content-Encoding", FelAdManager.CHARSET_UTF8);
		httpPost.setEntity(new StringEntity(json, FelAdManager.CHARSET_UTF8));
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			// throw IOException when error
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				// Releases the connection before throwing, since the error body is never read.
				httpPost.abort();
				throw new IOException("Network Error:" + response.getStatusLine()
						+ ",Error Code:" + response.getStatusLine().getStatusCode());
			}
			return EntityUtils.toString(response.getEntity(), FelAdManager.CHARSET_UTF8);
		} finally {
			// Runs on success and on both failure paths, so no client outlives the call.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
