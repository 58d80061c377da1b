/*
 * Implemented by HttpRpcChannel; call throws URISyntaxException for a bad address and IOException
 * for transport errors.
 */
package BannerAdForProxy;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * Sends the JSON text of a request to a named service and gives back the text of its answer.
 */
public interface RpcChannel {
	public String call(String service, String json) throws URISyntaxException, IOException;

	public void setBaseUrl(String baseUrl);
}
