/*
 * Gathers string keys and channel identifiers, plus three purchase tables that are read by
 * position. Entry i of MM_PURCHASE_SKUS, MM_PURCHASE_NAMES and MM_PURCHASE_PRICE describes the
 * same item, and the IAP_ integers are such positions.
 */
package com.velrobex.residentzombies;

public class Constant {

	public static final String MM_APPID = "YOUR_MM_APPID";
	public static final String MM_APPKEY = "YOUR_MM_APPKEY";

	public static final String TK_APPKEY = "YOUR_TK_APPKEY";
	public static final String TK_CHANNELID = "MM";
	
	public static final String YOUSHU_APPKEY = "0000000000";
	public static final String YOUSHU_CHANNELID = "0000000000";

	public static final String GA_PROPERTY_ID_MINE = "YOUR_GA_PROPERTY_ID";
	public static final String FLURRY_MINE = "YOUR_FLURRY_KEY";
	public static final String FLURRY_MINE_1 = "YOUR_FLURRY_KEY_1";

	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	public static final String CHARTBOOST_APPID = "YOUR_CHARTBOOST_APPID";
	public static final String CHARTBOOST_SIGNATURE = "YOUR_CHARTBOOST_SIGNATURE";
	public static final String TAPJOY_APPID = "YOUR_TAPJOY_APPID";
	public static final String TAPJOY_SECRET = "YOUR_TAPJOY_SECRET";
	
	/**
	 * These three arrays are public and not final, so reassigning one or editing an entry changes
	 * it for every reader and can break the shared indexing. Each array has 11 entries.
	 */
	public static String[] MM_PURCHASE_SKUS = new String[] { "001", "002", "003",
			"004", "005", "006", "007", "008", "009", "010", "011"};
	
	public static String[] MM_PURCHASE_NAMES = new String[] { // 计费点名字
    		"4500金币",
    		"18500金币",
    		"45000金币",
    		"40绿钞",
    		"150绿钞",
    		"350绿钞",
    		"礼包",
    		"满血复活",
    		"永久双倍金币特权",
    		"每日礼包",
    		"永久获得两格生命"
		};
	
    /**
     * Prices are matched to the other arrays by index, so index 9 is sku "010", named "每日礼包",
     * priced 0.1.
     */
    public static double[] MM_PURCHASE_PRICE = new double[] { // 计费点价钱，对应于上面的Skus数组
    	3, 10, 20, 5, 15, 30, 2, 1, 15, 0.1, 15
    	};
    
    /**
     * Each constant is an index into the purchase arrays. For example, IAP_CASH_0 = 3 selects sku
     * "004" at price 5.
     */
    public static final int IAP_COIN_0 = 0;
    public static final int IAP_COIN_1 = 1;
    public static final int IAP_COIN_2 = 2;
    public static final int IAP_CASH_0 = 3;
    public static final int IAP_CASH_1 = 4;
    public static final int IAP_CASH_2 = 5;
    public static final int IAP_GIFTPACK = 6;
    public static final int IAP_REVIVE = 7;
    public static final int IAP_DBCOIN = 8;
    public static final int IAP_DAILYPACK = 9;
}
