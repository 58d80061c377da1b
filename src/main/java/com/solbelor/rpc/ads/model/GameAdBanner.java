/*
 * Turns a JSON array of objects into GameAdBanner instances in array order, reading packageName,
 * imageUrl and link from each. A missing key or an element that is not an object aborts the whole
 * parse with JSONException. An empty array gives an empty list.
 */
package com.solbelor.rpc.ads.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A banner that advertises another game.
 */
public class GameAdBanner {
	public String packageName;
	public String imageUrl;
	public String link;

	public static List<GameAdBanner> initGameAdBannersFromJSONArray(JSONArray array) throws JSONException {
		List<GameAdBanner> banners = new ArrayList<GameAdBanner>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			GameAdBanner banner = new GameAdBanner();
			banner.packageName = json.getString("packageName");
			banner.imageUrl = json.getString("imageUrl");
			banner.link = json.getString("link");
			banners.add(banner);
		}
		return banners;
	}
}
