/*
 * Plain holder for one gift-exchange outcome: an int code, gift id, gift type and error message.
 * Each is a public field that its getter and setter read or write directly, with no checks.
 */
package com.syrevo.box.sdk;

/**
 * 兑换结果
 *
 */
public class GiftExchangeResult {
	/**
	 * 错误码
	 */
	public int code;
	/**
	 * 礼品id
	 */
	public String giftid;
	
	/**
	 * 礼品类型
	 */
	public String gifttype;
	
	/**
	 * 错误信息
	 */
	public String errorMessage;
	
	
	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getGiftid() {
		return giftid;
	}

	public void setGiftid(String giftid) {
		this.giftid = giftid;
	}

	public String getGifttype() {
		return gifttype;
	}

	public void setGifttype(String gifttype) {
		this.gifttype = gifttype;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
