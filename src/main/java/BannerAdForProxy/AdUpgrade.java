/*
 * Reads versionCode as an int and downloadUrl as a string from one JSON object; parse throws
 * JSONException if either key is missing or versionCode cannot be read as an int.
 */
package BannerAdForProxy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A newer version of the game offered by the ads server.
 */
public class AdUpgrade {
	public int versionCode;
	public String downloadUrl;

	public static AdUpgrade parse(JSONObject json) throws JSONException {
		AdUpgrade adUpgrade = new AdUpgrade();
		adUpgrade.versionCode = json.getInt("versionCode");
		adUpgrade.downloadUrl = json.getString("downloadUrl");
		return adUpgrade;
	}
}
