/*
 * Builds an AdMessage from a JSON object by reading its required "message" string; parse throws
 * JSONException when that key is absent.
 */
package BannerAdForProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message the ads server shows to the player.
 */
public class AdMessage {
	public String message;

	public static AdMessage parse(JSONObject json) throws JSONException {
		AdMessage adMessage = new AdMessage();
		adMessage.message = json.getString("message");
		return adMessage;
	}
}
