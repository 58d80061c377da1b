/*
 * Client for a set of named remote ad and tracking services. Each public method packs its
 * arguments into a JSON object and sends the object's text through an RpcChannel under one of the
 * service-name constants. Where a reply is expected, the method parses the JSON text into a result
 * object or number. Every call except getMoreGamesPackage goes through the shared _rpcChannel,
 * which is built from _config; setConfig and isAmazon change that pair and so affect all later
 * calls. URI, I/O and JSON failures are all rethrown as RpcException wrapping the cause.
 */
package com.solbelor.rpc.ads;

import BannerAdForProxy.AdMessage;
import BannerAdForProxy.AdUpgrade;
import BannerAdForProxy.AdsConfig;
import BannerAdForProxy.BannerAdResult;
import BannerAdForProxy.HttpRpcChannel;
import BannerAdForProxy.MoreGamesPackage;
import BannerAdForProxy.ParamHelper;
import BannerAdForProxy.RpcChannel;

import com.solbelor.rpc.ads.model.GameAdBanner;
import com.solbelor.rpc.ads.model.Gift;
import com.solbelor.rpc.exception.RpcException;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsTransport {

	/**
	 * Holds the base URL the channels are built from; isAmazon changes it in place rather than
	 * replacing it.
	 */
	protected AdsConfig _config;


	public final static String RPC_GAME_LOAD_BANNER_ADS_SERVICE_NAME = "loadBannerads";

	public final static String RPC_GAME_LOAD_MORE_GAMES = "loadMoreGamesAds";

	public final static String RPC_GAME_SUBMIT_INSTALL = "submitInstall";

	public final static String RPC_GAME_SUBMIT_EMS = "submitEMS";

	public final static String RPC_GAME_SUBMIT_CLICK = "submitClick";

	public final static String RPC_GAME_SUBMIT_PAYMENT = "submitPayment";

	public final static String RPC_GAME_SUBMIT_ACTIVE_USER = "submitActiveUser";

	public final static String RPC_GAME_GET_GIFT = "getGift";
	
	public final static String RPC_FLURRY_SPEND_REWARDS = "spendFlurryRewards";

	/**
	 * Created when the class loads, with a default AdsConfig; setConfig and isAmazon on it change
	 * what every user of INSTANCE talks to.
	 */
	public static AdsTransport INSTANCE = new AdsTransport(new AdsConfig());
	
	/**
	 * Shared by every call except getMoreGamesPackage, which builds its own channel from _config.
	 */
	protected RpcChannel _rpcChannel;

	/**
	 * Protected, so outside code reaches the client through INSTANCE or a subclass.
	 */
	protected AdsTransport(AdsConfig config) {
		_config = config;
		try {
			_rpcChannel = new HttpRpcChannel(_config);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * _config is replaced only once the channel has been rebuilt from it. If rebuilding fails, the
	 * exception is printed and both keep the previous config.
	 */
	public void setConfig(AdsConfig config){
		try {
			_rpcChannel = new HttpRpcChannel(config);
			_config = config;
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only true has an effect. The config switches first and the channel then takes the new base
	 * URL, so both stay in step; false leaves both unchanged.
	 */
	public void isAmazon(boolean isAmazon){
		if(isAmazon){
			_config.switchToAmazon();
			_rpcChannel.setBaseUrl(_config.getBaseUrl());
		}
	}

	public MoreGamesPackage getMoreGamesPackage(String imei, String lan,
			String con, int os, String pname) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("imei", imei);
			json.put("lan", lan);
			json.put("con", con);
			json.put("os", os);
			json.put("pname", pname);

			// A new channel is built from the current _config for each call, so this method's
			// URISyntaxException can come from that constructor as well as from the call.
			String restr = (new HttpRpcChannel(_config)).call(
					AdsTransport.RPC_GAME_LOAD_MORE_GAMES, json.toString());
			JSONObject jsres = new JSONObject(restr);
			MoreGamesPackage res = new MoreGamesPackage();

			// All three keys are required: a missing or mistyped one raises JSONException, which
			// is rethrown as RpcException, and no partial package is returned.
			res.downloadUrl = jsres.getString("downloadURL");
			res.versionCode = jsres.getInt("versionCode");
			res.fileName    = jsres.getString("fileName");

			return res;
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public BannerAdResult getGameBannerAds(String imei, String lan, String con,
			int os, String pname, String buildType, String imsi)
			throws RpcException {

		JSONObject json = new JSONObject();
		try {
			json.put("imei", imei);
			json.put("lan", lan);
			json.put("con", con);
			json.put("os", os);
			json.put("pname", pname);
			json.put("buildType", buildType);
			json.put("imsi", imsi);

			String restr = _rpcChannel.call(AdsTransport.RPC_GAME_LOAD_BANNER_ADS_SERVICE_NAME, json
					.toString());
			JSONObject jsres = new JSONObject(restr);

			// "ads" and "percentage" are required and fail the whole call if absent. The three
			// fields below are optional.
			JSONArray jsonarray = jsres.getJSONArray("ads");
			BannerAdResult res = new BannerAdResult();
			res.ads = GameAdBanner.initGameAdBannersFromJSONArray(jsonarray);
			res.percentage = jsres.getInt("percentage");
			// Any exception while reading one optional field is ignored, so that field keeps its
			// default and parsing goes on with the next.
			try{
				res.adMessage = AdMessage.parse(jsres.getJSONObject("adMessage"));
			} catch(Exception e){}
			try{
				res.adUpgrade = AdUpgrade.parse(jsres.getJSONObject("adUpgrade"));
			} catch(Exception e){}
			try{
				res.paymentPackage = jsres.getString("paymentPackage");
			} catch(Exception e){}
			return res;
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitInstall(String packageName, String imei, String lan,
			String con) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("packageName", packageName);
			json.put("imei", imei);
			json.put("lan", lan);
			json.put("con", con);

			// The reply text is discarded; success means only that the call did not throw.
			_rpcChannel.call(AdsTransport.RPC_GAME_SUBMIT_INSTALL, json.toString());
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}
	

	public void submitActiveUser(String packageName, String imei, String lan,
			String con) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("packageName", packageName);
			json.put("imei", imei);
			json.put("lan", lan);
			json.put("con", con);

			// Sends the same four fields as submitInstall, but under the active-user service name.
			_rpcChannel.call(AdsTransport.RPC_GAME_SUBMIT_ACTIVE_USER, json.toString());
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitPaymentIAP(String packageName, String imei, String lan,
			String con, float num) throws RpcException {
		// Type code 0 marks an in-app purchase; the amount stays a float.
		submitPayment(packageName, imei, lan, con, num, 0);
	}

	public void submitPaymentOfferWall(String packageName, String imei,
			String lan, String con, int num) throws RpcException {
		// Type code 1 marks an offer-wall payment; the int amount is widened to float for
		// submitPayment.
		submitPayment(packageName, imei, lan, con, num, 1);
	}
	
	protected void submitPayment(String packageName, String imei,
			String lan, String con, float num, int type) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("packageName", packageName);
			json.put("imei", imei);
			json.put("lan", lan);
			json.put("con", con);
			// num and type are sent as a number and an int code; the server tells the two payment
			// kinds apart by type alone.
			json.put("num", num);
			json.put("type", type);

			_rpcChannel.call(AdsTransport.RPC_GAME_SUBMIT_PAYMENT, json.toString());
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitEmail(String email, String firstName, String lastName,
			String packageName, String country) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("email", email);
			json.put("firstName", firstName);
			json.put("lastName", lastName);
			json.put("packageName", packageName);
			json.put("country", country);

			// Sent under the RPC_GAME_SUBMIT_EMS name; the reply is discarded.
			_rpcChannel.call(
					AdsTransport.RPC_GAME_SUBMIT_EMS, json.toString());
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitInstallWithEmail(String packageName, String imei, String lan,
			String con, List<String> emails) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("packageName", packageName);
			json.put("imei", imei);
			json.put("lan", lan);
			json.put("con", con);
			// A null or empty list omits the "emails" key entirely, making the request the same as
			// submitInstall's.
			if(emails!=null && emails.size() > 0){
				JSONArray jsonArray = new JSONArray();
				for(String email : emails){
					jsonArray.put(email);
				}
				// For example ["a@x","b@y"] is first serialized to the JSON array text
				// ["a@x","b@y"], and that whole string is then passed through ParamHelper.encoder.
				String jsonData = jsonArray.toString();
				json.put("emails", ParamHelper.encoder.encode(jsonData));
			}

			// Uses the same service name as submitInstall; the optional "emails" key is the only
			// difference.
			_rpcChannel.call(AdsTransport.RPC_GAME_SUBMIT_INSTALL, json.toString());
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public void submitClick(String fromPackageName, String imei,
			String toPackageName, int type, String lan, String con)
			throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("fromPackageName", fromPackageName);
			json.put("imei", imei);
			json.put("toPackageName", toPackageName);
			// type is passed through unchanged; this method gives its values no meaning.
			json.put("type", type);
			json.put("lan", lan);
			json.put("con", con);

			_rpcChannel.call(AdsTransport.RPC_GAME_SUBMIT_CLICK, json.toString());
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public int spendFlurryRewards(String pname, String imei) throws RpcException {
		try {
			JSONObject json = new JSONObject();
			json.put("pname", pname);
			// The device id argument is sent under the key "udid", not "imei" as in the other
			// calls.
			json.put("udid", imei);

			String restr = _rpcChannel.call(AdsTransport.RPC_FLURRY_SPEND_REWARDS,
					json.toString());
			JSONObject jsres = new JSONObject(restr);
			// The reply must carry an int "number", which is returned as is; a missing key becomes
			// RpcException.
			return jsres.getInt("number");
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}
	}

	public Gift getGift(String pname, String imei, String code) throws RpcException {
		JSONObject json = new JSONObject();
		try {
			json.put("pname", pname);
			json.put("imei", imei);
			json.put("code", code);

			String jsonString = _rpcChannel.call(AdsTransport.RPC_GAME_GET_GIFT, json.toString());
			JSONObject jsonObject = new JSONObject(jsonString);
			Gift gift = new Gift();
			// Both "count" and "type" are required ints; a missing one fails the call with
			// RpcException rather than returning a partial Gift.
			gift.count = jsonObject.getInt("count");
			gift.type = jsonObject.getInt("type");

			return gift;
		} catch (URISyntaxException e1) {
			throw new RpcException(e1);
		} catch (IOException e1) {
			throw new RpcException(e1);
		} catch (JSONException e) {
			throw new RpcException(e);
		}

	}

}
