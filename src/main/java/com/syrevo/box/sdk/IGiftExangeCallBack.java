package com.syrevo.box.sdk;

/**
 * 兑换接口的回调函数
 *
 */
public interface IGiftExangeCallBack {
	/**
	 * 结果方法
	 * @param code 错误码
	 * @param giftid 礼品id
	 * @param gifttype 礼品类型
	 * @param errorMessage 错误信息
	 */
	public void result(int code,String giftid, String gifttype,String errorMessage);
}
